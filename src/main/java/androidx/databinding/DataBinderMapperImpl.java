package androidx.databinding;

/**
 * The root mapper that DataBindingUtil creates by this name; the data binding processor writes it
 * into the app. It hands every layout to the app's own mapper, which brings in the library mappers
 * through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.obbero.messaging.android.DataBinderMapperImpl());
  }
}
