package androidx.databinding;

/**
 * The mapper through which DataBindingUtil finds the binding of each of the app's layouts: the
 * app's own mapper and, through it, those of the modules it builds on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        addMapper(new com.jalvinor.books.viewer.DataBinderMapperImpl());
    }
}
