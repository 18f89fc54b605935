/*
 * Pairs a Metadata record with its FormSetMetaValue so both travel together.
 */
package com.fendefen.formation.classes

class MetadataPair(
        val metadata: Metadata,
        val metadataValue: FormSetMetaValue)
{
    override fun toString(): String
    {
        // Renders as (description, value), and a null description prints as null.
        return "(" + this.metadata.description + ", " + this.metadataValue.value + ")"
    }
}
