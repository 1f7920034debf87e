/*
 * Base class for persisted entities that carry a nullable id and a status code. Saving, deleting
 * and JSON conversion are handed to the EntityModel looked up for the concrete subclass. safe()
 * merges this object into a stored entity with the same id, and own() links the entity to the
 * session user through an Owner row.
 */
package gt.outlier.nutritionist.db;

import android.content.Context;

import gt.outlier.nutritionist.entity.Owner;
import gt.outlier.nutritionist.services.Root;
import gt.outlier.nutritionist.services.Session;

import org.json.JSONObject;

abstract public class BaseEntity extends Root implements Comparable<BaseEntity> {

    /**
     * Stays null until assigned; equals and compareTo both treat a null id specially.
     */
    private Integer m_id = null;
    /**
     * Null marks a new entity; the is-methods read 0 as unchanged, 1 as inserted, 2 as updated and
     * 3 as deleted.
     */
    private Integer m_status = null;

    public BaseEntity(Context context) {
        super(context);
    }

    public Integer get_id() {
        return m_id;
    }

    public void set_id(Integer id) {
        m_id = id;
    }

    public Integer get_status() {
        return m_status;
    }

    public void set_status(Integer status) {
        m_status = status;
    }

    public boolean save() {
        return EntityModel.get(getClass()).saveEntity(this);
    }

    public void delete() {
        EntityModel.get(getClass()).deleteEntity(this);
    }

    /**
     * If an entity with this id is stored, this object's fields are copied onto it through JSON
     * and it is marked updated (2) before saving; otherwise this object itself is saved. The saved
     * object's status is set to 0 through the model only after a successful save.
     */
    public boolean safe() {
        boolean result = true;
        EntityModel model = EntityModel.get(getClass());
        BaseEntity entity = model.findById(get_id());

        if (entity != null) {
            entity.setJSON(getJSON());
            entity.set_status(2);
        } else
            entity = this;

        result = model.saveEntity(entity);

        if (result)
            model.setStatus(entity, 0);

        return result;
    }

    /**
     * Returns null when the model's conversion throws; the stack trace is printed and not
     * rethrown.
     */
    public JSONObject getJSON() {
        EntityModel model = EntityModel.get(getClass());
        JSONObject result = null;
        try {
            result = model.toJSON(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns false when conversion throws; safe() ignores this result.
     */
    public boolean setJSON(JSONObject json) {
        EntityModel model = EntityModel.get(getClass());
        boolean result = false;
        try {
            result = model.toEntity(json, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean isInserted() {
        return (m_status != null && m_status == 1);
    }

    public boolean isDeleted() {
        return (m_status != null && m_status == 3);
    }

    public boolean isUpdated() {
        return (m_status != null && m_status == 2);
    }

    public boolean isUnchanged() {
        return (m_status != null && m_status == 0);
    }

    public boolean isNew() {
        return (m_status == null);
    }

    public final void sync() {
        sync(false);
    }

    /**
     * Does nothing here; sync() calls it with force false.
     */
    public void sync(boolean force) {
    }

    @Override
    public boolean equals(Object object) {
        if (object == null)             return false;
        if (object == this)             return true;
        if (!(object instanceof BaseEntity)) return false;

        // Distinct objects are equal only when both have the same non-null id, so two unsaved
        // entities never compare equal.
        Integer otherId = ((BaseEntity)object).get_id();
        return otherId != null && otherId.equals(get_id());
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode() * 31;

        if (m_id != null) hash += m_id.hashCode();

        return hash;
    }

    @Override
    public int compareTo(BaseEntity other) {
        Integer rid1 = get_id();
        Integer rid2 = other.get_id();
        // Non-negative ids ascend, negative ids sort before them by magnitude, and null ids go
        // last; for example ids 3, -7, null, 0, -2 sort as -2, -7, 0, 3, null.
        int result = 1;

        if (rid1 == null && rid2 != null)
            return +1;
        else if (rid1 != null && rid2 == null)
            return -1;
        else if (rid1 == null && rid2 == null)
            return 0;

        if (rid1 >= 0 && rid2 >= 0)
            result = rid1 - rid2;
        else if (rid1 < 0 && rid2 < 0)
            result = rid2 - rid1;
        else if (rid1 < 0)
            result = -1;

        return result;
    }

    public void own() {
        // A new Owner is saved only when none is found for this user, entity id and table name.
        Integer userId = Session.getInt(getContext(), "super_user_id");

        EntityModel model = EntityModel.get(getClass());
        Owner owner = Owner.findByUserId(userId, get_id(), model.getTableName());

        if (owner == null) {
            owner = new Owner(getContext());
            owner.setEntityId(get_id());
            owner.setEntityName(model.getTableName());
            owner.setUserId(userId);
            owner.save();
        }
    }
}
