package androidx.databinding;

/**
 * The app's data-binding mapper, as the Android build generates it: it joins each module's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.fenralia.app.reslib.DataBinderMapperImpl());
    }
}
