package androidx.databinding;

/**
 * The mapper that DataBindingUtil creates by name. It hands every lookup to the app's own mapper,
 * which in turn names the base adapters mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.fendefen.formation.DataBinderMapperImpl());
  }
}
