/*
 * Maps a row of the "owners" table that links a user to another record, identified by an id and a
 * name, and looks such a row up by all three values. Each field's @MapField gives its column and a
 * type code, and user_id names User as its parent. Reads and writes go through the EntityModel
 * returned by model().
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;
import gt.outlier.nutritionist.services.H;

@MapTable(name = "owners", primary = "owner_id")
public class Owner extends BaseEntity {

    /* Properties used to map entity */
    @MapField (name = "entity_id", type = 1) private Integer mEntityId;
    @MapField (name = "entity_name", type = 6) private String mEntityName;
    @MapField (name = "user_id", parent = User.class, type = 1) private Integer mUserId;
    /**
     * Set from H.calendar() in milliseconds when the object is built, so a new owner has a
     * creation time before any setter runs.
     */
    @MapField (name = "created_at", type = 7) private Long mCreatedAt = H.calendar().getTimeInMillis();


    public static EntityModel<Owner> model() {
        return EntityModel.get(Owner.class);
    }


    /**
     * Getters and Setters
     */
    public Integer getEntityId() {
        return mEntityId;
    }
    public String getEntityName() {
        return mEntityName;
    }
    public Integer getUserId() {
        return mUserId;
    }
    public Long getCreatedAt() {
        return mCreatedAt;
    }
    public void setEntityId(Integer entityId) {
        this.mEntityId = entityId;
    }
    public void setEntityName(String entityName) {
        this.mEntityName = entityName;
    }
    public void setUserId(Integer userId) {
        this.mUserId = userId;
    }
    public void setCreatedAt(Long mCreatedAt) {
        this.mCreatedAt = mCreatedAt;
    }


    /**
     * Owner Constructor
     */
    public Owner(Context context) {
        super(context);
    }


    /**
     * Find owner by user_id, entity_id and entity_name
     */
    public static Owner findByUserId(Integer userId, Integer entityId, String entityName) {
        // Values bind in the same order as the placeholders below; a null id becomes the text
        // "null" through String.valueOf, not an SQL NULL.
        String[] columns = new String[] { String.valueOf(userId), String.valueOf(entityId), entityName };
        return (Owner) model().selectEntity("user_id = ? and entity_id = ? and entity_name = ?", columns);
    }

}
