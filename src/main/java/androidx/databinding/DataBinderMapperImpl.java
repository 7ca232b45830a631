package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name, as the data binding generator writes it into the
 * app: it joins the app's mapper (WallpaperDataBinderMapper) and, through it, the base adapters'.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.jalmelio.wallpaper.WallpaperDataBinderMapper());
    }
}
