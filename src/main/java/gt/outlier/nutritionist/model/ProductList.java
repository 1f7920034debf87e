/*
 * Holds a product feed reply: a result flag and a list of categories, each with its category name
 * and its products. Each product carries a name, image, texts, dose, type and link. The nested
 * classes only expose their fields through getters, and nothing here writes them. A list missing
 * from the JSON stays null, so callers check getResultData and getProduct before iterating.
 */
package gt.outlier.nutritionist.model;

import java.util.List;

/**
 * Reply of the product feed (RequestAPI.getProductList), read by Gson; the JSON keys are the field
 * names.
 */
public class ProductList {

    /**
     * A boolean field defaults to false, so a reply without this key reads as false.
     */
    private boolean result;
    private List<ResultDataData> resultData;

    public boolean getResult() {
        return result;
    }

    public List<ResultDataData> getResultData() {
        return resultData;
    }

    /**
     * One category with its products.
     */
    public static class ResultDataData {

        private String category;
        private List<ProductData> product;

        public String getCategory() {
            return category;
        }

        public List<ProductData> getProduct() {
            return product;
        }

        /**
         * One product of a category; every field is kept as plain text, including the dose and the
         * link.
         */
        public static class ProductData {

            private String category;
            private String productName;
            private String productImage;
            private String productWhy;
            private String productDescription2;
            private String productDose;
            private String productType;
            private String productLink;

            public String getCategory() {
                return category;
            }

            public String getProductName() {
                return productName;
            }

            public String getProductImage() {
                return productImage;
            }

            public String getProductWhy() {
                return productWhy;
            }

            public String getProductDescription2() {
                return productDescription2;
            }

            public String getProductDose() {
                return productDose;
            }

            public String getProductType() {
                return productType;
            }

            public String getProductLink() {
                return productLink;
            }
        }
    }
}
