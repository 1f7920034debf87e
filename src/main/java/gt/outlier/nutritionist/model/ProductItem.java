/*
 * Holds one product's details: id, name, description, usage text, type, dose, link and an int
 * picture value. Every field is public and also has a getter and setter, so callers can read or
 * write either way, and no value is checked, trimmed or copied.
 */
package gt.outlier.nutritionist.model;

public class ProductItem {

    public String proID;
    public String proName;
    public String proDesc;
    public String proUseDesc;
    public String proType;
    public String proDose;
    public String proLink;
    /**
     * This is an int rather than a String, and after the no-argument constructor it stays 0 until
     * setProPic is called.
     */
    public int proPic;

    /**
     * The first seven parameters are all Strings, so passing two of them in the wrong order still
     * compiles and silently stores text in the wrong field.
     */
    public ProductItem(String proID, String proName, String proDesc, String proUseDesc, String proType, String proDose, String proLink, int proPic) {
        this.proID = proID;
        this.proName = proName;
        this.proDesc = proDesc;
        this.proUseDesc = proUseDesc;
        this.proType = proType;
        this.proDose = proDose;
        this.proLink = proLink;
        this.proPic = proPic;
    }

    public ProductItem() {
    }

    public String getProLink() {
        return proLink;
    }

    public void setProLink(String proLink) {
        this.proLink = proLink;
    }

    public int getProPic() {
        return proPic;
    }

    public void setProPic(int proPic) {
        this.proPic = proPic;
    }

    public String getProID() {
        return proID;
    }
    public void setProID(String proID) {
        this.proID = proID;
    }

    public String getProName() {
        return proName;
    }
    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getProDesc() {
        return proDesc;
    }
    public void setProDesc(String proDesc) {
        this.proDesc = proDesc;
    }

    public String getProUseDesc() {
        return proUseDesc;
    }
    public void setProUseDesc(String proUseDesc) {
        this.proUseDesc = proUseDesc;
    }

    public String getProType() {
        return proType;
    }
    public void setProType(String proType) {
        this.proType = proType;
    }

    public String getProDose() {
        return proDose;
    }
    public void setProDose(String proDose) {
        this.proDose = proDose;
    }

}
