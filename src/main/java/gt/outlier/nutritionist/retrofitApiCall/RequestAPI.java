/*
 * Declares one Retrofit call: a GET to getProductByCategory, relative to the base URL, parsed into
 * a ProductList.
 */
package gt.outlier.nutritionist.retrofitApiCall;

import gt.outlier.nutritionist.model.ProductList;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RequestAPI {

    @GET("getProductByCategory")
    Call<ProductList> getProductList();

}
