// Stand-in for the androidx.databinding.DataBinderMapperImpl that the data-binding compiler generates for the app module.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new gt.outlier.nutritionist.DataBinderMapperImpl());
    }
}
