package com.fendefen.formation.classes.themes

class AppTheme {

    var currentTheme: Theme? = null

    var hasTheme: Boolean = false

    companion object {
        // private static instance of the class
        private var instance: AppTheme? = null

        // Static method to get an instance of AppTheme
        //  This method provides a global access point to the singleton instance
        //  If the instance is not created yet, it initialises a new instance
        @JvmStatic
        fun getInstance(): AppTheme {

            // Create an initial instance of AppTheme if that is null
            if (instance == null) instance = AppTheme()

            // Return the instance to be used by the calling method
            return instance as AppTheme

        }

    }

    /**
     * Every AppTheme() call, not just the one in getInstance, replaces the shared instance, so
     * later getInstance calls return the newest object.
     */
    init {
        instance = this
    }

}
