/*
 * Maps a row of the "push" table that holds a status code and a creation time; its table mapping
 * sets sync to false. The status constants give the codes 0, 1 and 3, and is() tests the stored
 * code against one of them.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;

@MapTable(name = "push", primary ="pushId", sync = false)
public class Push extends BaseEntity {

    /* Some status */
    public static int PROCESSED = 1;
    public static int DELIVERED = 3;
    public static int RECEIVED = 0;


    /* Properties used to map entity */
    @MapField(name = "status", type = 1) private Integer mStatus;
    /**
     * Defaults to System.currentTimeMillis() at construction, so each new push is stamped without
     * a setter call.
     */
    @MapField(name = "creationDate", type = 7) private Long mCreationDate = System.currentTimeMillis();


    public static EntityModel<Push> model() {
        return EntityModel.get(Push.class);
    }


    /**
     * Getters and Setters
     */
    public Integer getStatus() {
        return mStatus;
    }
    public Long getCreationDate() {
        return mCreationDate;
    }
    public void setStatus(Integer status) {
        this.mStatus = status;
    }
    public void setCreationDate(Long creationDate) {
        this.mCreationDate = creationDate;
    }


    /**
     * Constructor
     */
    public Push(Context context) {
        super(context);
    }


    /**
     * Check the current status
     */
    public boolean is(Integer status) {
        // mStatus starts null, so setStatus must run first or equals throws NullPointerException;
        // an int argument such as Push.DELIVERED is boxed and matched by value.
        return mStatus.equals(status);
    }

}
