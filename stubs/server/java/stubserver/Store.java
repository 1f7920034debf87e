// Stands in for the backend's database: accounts, sessions, synced rows, promo codes and uploaded files.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Everything lives in in-memory maps, so accounts, sessions, synced rows, promo codes and uploaded
 * files last only as long as the process, whereas the backend's database keeps them.
 */
class Store {
    // Server ids start above every id the shipped database uses, so re-keyed rows never collide
    static final int FIRST_ID = 20000001;

    static class Account {
        int id;
        String role = "user";
        String email;
        String salt;
        String password;
        String resetToken;
        String pushId;
    }

    static class Session {
        String token;
        Account account;
        String device;
        JSONObject deviceInfo = new JSONObject();
    }

    static class Row {
        int id;
        Account owner;
        JSONObject columns;
        long seq;
        String device;
        boolean deleted;
    }

    static class Promo {
        String role;
        Account usedBy;
    }

    final Map<Integer, Account> accounts = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    // last account seen on a device, for the token-only login
    final Map<String, Account> deviceAccounts = new HashMap<>();
    final Map<String, Promo> promos = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Set<String>> delivered = new HashMap<>();
    private final Map<String, TreeMap<Integer, Row>> mTables = new TreeMap<>();
    private final Map<String, Integer> mNextIds = new HashMap<>();
    // account:device:mobileId -> serverId; local ids are negative and shared by all tables of a device
    private final Map<String, Integer> mMobileIds = new HashMap<>();
    // account:device -> last change seq the device has seen
    private final Map<String, Long> mCursors = new HashMap<>();
    private long mSeq;

    int nextId(String table) {
        int id = mNextIds.getOrDefault(table, FIRST_ID);
        mNextIds.put(table, id + 1);
        return id;
    }

    Account newAccount() {
        Account account = new Account();
        account.id = nextId("users");
        accounts.put(account.id, account);
        return account;
    }

    Session newSession(Account account, String device) {
        Session session = new Session();
        session.token = StubServer.randomHex();
        session.account = account;
        session.device = device;
        sessions.put(session.token, session);
        deviceAccounts.put(device, account);
        return session;
    }

    Account accountByEmail(String email) {
        for (Account account : accounts.values()) {
            if (account.email != null && account.email.equalsIgnoreCase(email))
                return account;
        }
        return null;
    }

    Iterable<Row> rows(String table) {
        return table(table).values();
    }

    private TreeMap<Integer, Row> table(String name) {
        return mTables.computeIfAbsent(name, k -> new TreeMap<>());
    }

    /**
     * Applies one setter body: {"insert","update","delete": [{tableName,id,status,columns}], "device"}.
     * Answers {"insert":[{tableName,mobileId,serverId}], "update"/"delete":[{tableName,mobileId}],
     * "device":{device_id}} in the shape EntityModel.syncResult reads.
     */
    JSONObject setter(Session session, JSONObject body) throws Exception {
        JSONArray inserts = new JSONArray();
        JSONArray updates = new JSONArray();
        JSONArray deletes = new JSONArray();
        JSONObject data = new JSONObject();

        JSONObject device = body.optJSONObject("device");
        if (device != null) {
            session.deviceInfo = device;
            String deviceId = device.optString("device_id", "");
            if (deviceId.length() > 0 && !deviceId.equals(session.device)) {
                session.device = deviceId;
                deviceAccounts.put(deviceId, session.account);
                data.put("device", new JSONObject().put("device_id", deviceId));
            }
        }

        for (JSONObject e : list(body, "insert"))
            inserts.put(insert(session, e));
        for (JSONObject e : list(body, "update")) {
            int id = e.optInt("id");
            if (id < 0) {
                // never confirmed as an insert: it still needs a server id
                inserts.put(insert(session, e));
            } else if (write(session, e.getString("tableName"), id, e.optJSONObject("columns"))) {
                updates.put(answer(e, id));
            }
        }
        for (JSONObject e : list(body, "delete")) {
            String tableName = e.getString("tableName");
            int id = e.optInt("id");
            Integer mapped = id < 0 ? mMobileIds.get(mobileKey(session, id)) : Integer.valueOf(id);
            Row row = mapped == null ? null : table(tableName).get(mapped);
            if (row != null && row.owner != session.account)
                continue;
            if (row != null) {
                row.deleted = true;
                row.seq = ++mSeq;
                row.device = session.device;
            }
            deletes.put(answer(e, id));
        }

        data.put("insert", inserts).put("update", updates).put("delete", deletes);
        return data;
    }

    private JSONObject insert(Session session, JSONObject e) throws Exception {
        String tableName = e.getString("tableName");
        int mobileId = e.optInt("id");
        Integer id;
        if (mobileId < 0) {
            // a resent insert keeps the id it got the first time
            id = mMobileIds.get(mobileKey(session, mobileId));
            if (id == null) {
                id = nextId(tableName);
                mMobileIds.put(mobileKey(session, mobileId), id);
            }
        } else {
            // a positive local id is already a server id (the profile saved under super_user_id)
            Row row = table(tableName).get(mobileId);
            id = (row == null || row.owner == session.account) ? mobileId : nextId(tableName);
            if (id >= mNextIds.getOrDefault(tableName, FIRST_ID))
                mNextIds.put(tableName, id + 1);
        }
        write(session, tableName, id, e.optJSONObject("columns"));
        return answer(e, mobileId).put("serverId", id);
    }

    private boolean write(Session session, String tableName, int id, JSONObject columns) throws Exception {
        Row row = table(tableName).get(id);
        if (row != null && row.owner != session.account)
            return false;
        if (row == null) {
            row = new Row();
            row.id = id;
            row.owner = session.account;
            table(tableName).put(id, row);
        }
        row.columns = relink(session, columns == null ? new JSONObject() : columns);
        row.deleted = false;
        row.seq = ++mSeq;
        row.device = session.device;
        return true;
    }

    // A negative id in a key column points at a row of this device that has a server id by now
    private JSONObject relink(Session session, JSONObject columns) throws Exception {
        JSONObject result = new JSONObject();
        for (Iterator<String> keys = columns.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = columns.get(key);
            if (key.toLowerCase().endsWith("id") && (value instanceof Integer || value instanceof Long)
                    && ((Number) value).longValue() < 0) {
                Integer id = mMobileIds.get(mobileKey(session, ((Number) value).intValue()));
                if (id != null)
                    value = id;
            }
            result.put(key, value);
        }
        return result;
    }

    /**
     * Rows of the account changed since the device last asked, except the device's own writes:
     * {"<table>": [{"serverId", <column>: value}]}.
     */
    JSONObject changes(Session session) throws Exception {
        String key = session.account.id + ":" + session.device;
        long since = mCursors.getOrDefault(key, 0L);
        JSONObject items = new JSONObject();
        for (Map.Entry<String, TreeMap<Integer, Row>> table : mTables.entrySet()) {
            for (Row row : table.getValue().values()) {
                if (row.owner == session.account && !row.deleted && row.seq > since
                        && !session.device.equals(row.device))
                    add(items, table.getKey(), toJson(row));
            }
        }
        mCursors.put(key, mSeq);
        return items;
    }

    /**
     * Every live row of the account, in the bundle shape EntityModel.syncEntities reads.
     */
    JSONObject bundle(Session session) throws Exception {
        JSONObject bundle = new JSONObject();
        for (Map.Entry<String, TreeMap<Integer, Row>> table : mTables.entrySet()) {
            for (Row row : table.getValue().values()) {
                if (row.owner == session.account && !row.deleted)
                    add(bundle, table.getKey(), toJson(row));
            }
        }
        mCursors.put(session.account.id + ":" + session.device, mSeq);
        return bundle;
    }

    void deliver(Session session, Object pushIds) throws Exception {
        Set<String> ids = delivered.computeIfAbsent(session.device, k -> new HashSet<>());
        if (pushIds instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) pushIds).length(); i++)
                ids.add(String.valueOf(((JSONArray) pushIds).get(i)));
        } else if (pushIds != null) {
            ids.add(String.valueOf(pushIds));
        }
    }

    private static JSONObject toJson(Row row) throws Exception {
        JSONObject result = new JSONObject().put("serverId", row.id);
        for (Iterator<String> keys = row.columns.keys(); keys.hasNext(); ) {
            String key = keys.next();
            result.put(key, row.columns.get(key));
        }
        return result;
    }

    // Only API that both org.json:json and Android's org.json have
    private static void add(JSONObject object, String key, JSONObject value) throws Exception {
        JSONArray array = object.optJSONArray(key);
        if (array == null)
            object.put(key, array = new JSONArray());
        array.put(value);
    }

    private static JSONObject answer(JSONObject e, int mobileId) throws Exception {
        return new JSONObject().put("tableName", e.getString("tableName")).put("mobileId", mobileId);
    }

    private static String mobileKey(Session session, int mobileId) {
        return session.account.id + ":" + session.device + ":" + mobileId;
    }

    private static Iterable<JSONObject> list(JSONObject body, String key) {
        List<JSONObject> result = new ArrayList<>();
        JSONArray array = body.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++)
                result.add(array.optJSONObject(i));
        }
        return result;
    }
}
