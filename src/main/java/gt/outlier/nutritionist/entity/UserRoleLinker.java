/*
 * Stores a user's role, along with the purchase payload and product name that go with it, in the
 * userrolelinker table, and mirrors the active role into the Session string user_role. The is*
 * checks read only that session value, so they reflect whatever init, updateRole, subscribe or
 * correctRoleBySku last wrote. setRoleByUserId updates the table but not the session, and its
 * callers here set user_role themselves afterwards. Purchase handling moves the super user between
 * user, master and their subscriber variants, keyed by SKU strings from resources, and
 * un_subscribe moves them back.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Log;
import gt.outlier.nutritionist.services.Session;

@MapTable(name = "userrolelinker", primary = "userRoleLinkerId")
public class UserRoleLinker extends BaseEntity
{
    @MapField(name = "userId", type = 1, parent = User.class)
    private Integer mUserId;
    @MapField(name = "roleId", type = 6)
    private String mRoleId;
    @MapField(name = "updatedDate", type = 7)
    private Long mUpdatedDate = H.calendar().getTimeInMillis();
    @MapField(name = "payload", type = 6)
    private String mPayload;
    @MapField(name = "productName", type = 6)
    private String mProductName;

    public UserRoleLinker(Context context)
    {
        super(context);
    }

    public static EntityModel<UserRoleLinker> model()
    {
        return EntityModel.get(UserRoleLinker.class);
    }

    public Integer getUserId()
    {
        return mUserId;
    }

    public String getRoleId()
    {
        return mRoleId;
    }

    public Long getUpdatedDate()
    {
        return mUpdatedDate;
    }

    public String getPayload()
    {
        return mPayload;
    }

    public String getProductName()
    {
        return mProductName;
    }

    public void setUserId(Integer userId)
    {
        mUserId = userId;
    }

    public void setRoleId(String roleId)
    {
        mRoleId = roleId;
    }

    public void setUpdatedDate(Long updatedDate)
    {
        mUpdatedDate = updatedDate;
    }

    public void setPayload(String payload)
    {
        mPayload = payload;
    }

    public void setProductName(String productName)
    {
        mProductName = productName;
    }

    /**
     * Compares case-insensitively against the session value, so MASTER and master count as the
     * same role.
     */
    public static boolean is(String role)
    {
        return Session.getString(model().getContext(), "user_role")
                .equalsIgnoreCase(role);
    }

    public static boolean isAdmin()
    {
        return Session.getString(model().getContext(), "user_role")
                .equalsIgnoreCase("admin");
    }

    public static boolean isUser()
    {
        return Session.getString(model().getContext(), "user_role")
                .equalsIgnoreCase("user");
    }

    /**
     * Admin also passes as master, which affects callers that branch on isMaster, such as
     * UserActivity.updateActivity.
     */
    public static boolean isMaster()
    {
        String role = Session.getString(model().getContext(), "user_role");

        return role.equalsIgnoreCase("master") || role.equalsIgnoreCase("admin");
    }

    /**
     * True for five roles: both subscriber variants, both wp variants and admin. Plain user and
     * master are not subscribers.
     */
    public static boolean isSubscriber()
    {
        String role = Session.getString(model().getContext(), "user_role");

        return role.equalsIgnoreCase("subscriber_user") ||
                (role.equalsIgnoreCase("subscriber_master") ||
                        (role.equalsIgnoreCase("admin") ||
                                (role.equalsIgnoreCase("wp_master") ||
                                        role.equalsIgnoreCase("wp_user"))));
    }

    public static UserRoleLinker findByUserId(Integer userId)
    {
        String[] args = new String[]{String.valueOf(userId)};

        // A null model makes the lookup return null, the same result as when no row matches.
        if (model() != null)
        {
            return model().selectEntity("userId = ?", args);
        }
        else
        {
            return null;
        }
    }

    public static boolean deleteByUserId(Integer userId)
    {
        String[] args = new String[]{String.valueOf(userId)};
        return model().deleteEntities("userId = ?", args);
    }

    public static boolean clearByUserId(Integer userId)
    {
        String[] args = new String[]{String.valueOf(userId)};
        return model().delete("userId = ?", args);
    }

    /**
     * Assigns a role to the given user.
     *
     * @param userId      User ID
     * @param roleId      Role for assign
     * @return Saved linker for the user
     */
    public static UserRoleLinker setRoleByUserId(Integer userId,
                                                 String roleId)
    {
        // Passing null keeps any product name already stored on an existing row.
        return setRoleByUserId(userId, roleId, null);
    }

    public static UserRoleLinker setRoleByUserId(Integer userId,
                                                 String roleId, String productName)
    {
        // Reuses the user's existing row if there is one and otherwise creates one, so each call
        // leaves a saved row whose updatedDate is the current time.
        UserRoleLinker temp = findByUserId(userId);
        if (temp == null)
        {
            temp = new UserRoleLinker(UserRoleLinker.model().getContext());
        }
        temp.setRoleId(roleId);
        temp.setUserId(userId);
        temp.setUpdatedDate(System.currentTimeMillis());

        // A null product name leaves the stored one untouched instead of clearing it; this method
        // never touches the payload.
        if (productName != null)
        {
            temp.setProductName(productName);
        }

        temp.save();
        return temp;
    }

    public void updateRole(String roleId, String payload)
    {
        setRoleId(roleId);
        setPayload(payload);

        setUpdatedDate(System.currentTimeMillis());
        save();
        // The session is written after the save so that the is* checks see the new role. The
        // payload may be null, as it is when un_subscribe calls this.
        Session.setString(getContext(), "user_role", roleId);
    }

    public static void init(Context context)
    {
        // A missing super_user_id defaults to 0. When no row exists for that id, the session role
        // falls back to user, so the is* checks have a value once init has run.
        int superUserId = Session.getInt(context, "super_user_id", 0);

        UserRoleLinker userRoleLinker = UserRoleLinker.findByUserId(superUserId);

        if (userRoleLinker != null)
            Session.setString(context, "user_role", userRoleLinker.getRoleId());
        else Session.setString(context, "user_role", "user");
    }

    public static boolean isNeedConsume(Long updateDate)
    {
        if (!isSubscriber())
            return false;

        // Elapsed milliseconds since the last update; 16 days is 16 × 86,400,000 ms. A subscriber
        // last updated 17 days ago gets true, and one updated 10 days ago gets false.
        long period = ((System.currentTimeMillis()) - updateDate);
        return period > 1382400000; // Period > 16 days
    }

    public static void un_subscribe(Context context)
    {
        try
        {
            // No default is given here. Any exception from reading the id or from the lookup is
            // caught below and only printed.
            int superUserId = Session.getInt(context, "super_user_id");

            // Only Subscribers case
            UserRoleLinker userRoleLinker = UserRoleLinker.findByUserId(superUserId);

            if (userRoleLinker != null)
            {
                // Role ids are compared case-sensitively here, unlike in the is* checks.
                // User-level subscriptions fall back to user and master-level ones to master. Any
                // other role, admin included, is left as it is.
                if (userRoleLinker.getRoleId().equals("subscriber_user") ||
                        userRoleLinker.getRoleId().equals("wp_user"))
                {
                    userRoleLinker.updateRole("user", null);
                    Log.d("**** Un-Subscribed InAppBilling");
                }
                else if (userRoleLinker.getRoleId().equals("subscriber_master") ||
                            userRoleLinker.getRoleId().equals("wp_master"))
                {
                        userRoleLinker.updateRole("master", null);
                        Log.d("**** Un-Subscribed InAppBilling");
                    }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void subscribe(String itemId, String receipt)
    {
        User superUser = User.getSuperUser();
        Context context = superUser.getContext();

        String skuPremiumMonthlySubscription = context.getString(R.string.sku_premium_monthly_subscription);
        String skuPremiumYearlySubscription = context.getString(R.string.sku_premium_yearly_subscription);
        String skuPremiumTemporaryPeriod = context.getString(R.string.sku_premium_temporary_period);

        // Only the three subscription SKUs change anything; any other item id, such as the premium
        // features SKU, goes straight to the log line.
        if (itemId.equals(skuPremiumTemporaryPeriod) ||
                itemId.equals(skuPremiumMonthlySubscription) ||
                itemId.equals(skuPremiumYearlySubscription))
        {
            String userRole = Session.getString(context, "user_role");

            // Only the plain master and user roles are upgraded, and a subscriber or admin role is
            // left alone. setRoleByUserId saves once, then the payload and product name are set
            // and the row is saved again.
            if (userRole.equals("master"))
            {
                UserRoleLinker roleLinker = UserRoleLinker.setRoleByUserId(
                        superUser.get_id(), "subscriber_master");

                roleLinker.setPayload(receipt);
                roleLinker.setProductName(itemId);
                roleLinker.save();

                Session.setString(context, "user_role", "subscriber_master");
            }
            else if (userRole.equals("user"))
            {
                UserRoleLinker roleLinker = UserRoleLinker.setRoleByUserId(
                        superUser.get_id(), "subscriber_user");

                roleLinker.setPayload(receipt);
                roleLinker.setProductName(itemId);
                roleLinker.save();

                Session.setString(context, "user_role", "subscriber_user");
            }
        }

        Log.d("**** Subscribed InAppBilling !!!");
    }

    public static boolean correctRoleBySku(String sku)
    {
        boolean result = false;
        User superUser = User.getSuperUser();
        // With no super user, nothing changes and false is returned.
        if (superUser != null)
        {
            Context context = superUser.getContext();
            String skuPremiumFeatures = context.getString(R.string.sku_premium_features);
            String skuPremiumMonthlySubscription = context.getString(R.string.sku_premium_monthly_subscription);
            String skuPremiumYearlySubscription = context.getString(R.string.sku_premium_yearly_subscription);
            String skuPremiumTemporaryPeriod = context.getString(R.string.sku_premium_temporary_period);

            // Returns true only when a role changes. A user with a subscription SKU becomes
            // subscriber_user, a user with the features SKU becomes master, and a master with a
            // subscription SKU becomes subscriber_master. The SKU is stored as the product name,
            // but no payload is written.
            if (UserRoleLinker.is("user"))
            {
                if (sku.equals(skuPremiumTemporaryPeriod) ||
                        sku.equals(skuPremiumMonthlySubscription) ||
                        sku.equals(skuPremiumYearlySubscription))
                {
                    setRoleByUserId(superUser.get_id(), "subscriber_user", sku);
                    Session.setString(context, "user_role", "subscriber_user");
                    result = true;
                }
                else if (sku.equals(skuPremiumFeatures))
                {
                    setRoleByUserId(superUser.get_id(), "master", sku);
                    Session.setString(context, "user_role", "master");
                    result = true;
                }
            }
            else if (UserRoleLinker.is("master"))
            {
                if (sku.equals(skuPremiumTemporaryPeriod) ||
                        sku.equals(skuPremiumMonthlySubscription) ||
                        sku.equals(skuPremiumYearlySubscription))
                {
                    setRoleByUserId(superUser.get_id(), "subscriber_master", sku);
                    Session.setString(context, "user_role", "subscriber_master");
                    result = true;
                }
            }
        }

        return result;
    }
}
