package androidx.databinding;

/**
 * Normally generated inside the app: DataBindingUtil does `new DataBinderMapperImpl()` in this
 * package. It merges the app's own mapper, which pulls in the library mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.qualanex.runfish.DataBinderMapperImpl());
    }
}
