/*
 * Stores a link between a user and an account on an external social service in the socialaccounts
 * table, using the @MapTable and @MapField annotations that the db layer reads. Instances are
 * built with a Context, filled through setters and persisted by BaseEntity. The static finders go
 * through the shared EntityModel from model(), matching either a user id with a service type or a
 * service-side id with a type.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;
import gt.outlier.nutritionist.services.H;

@MapTable(name = "socialaccounts", primary = "socialAccountId")
public class SocialAccount extends BaseEntity
{
    @MapField(name = "userId", type = 1, parent = User.class)
    private Integer mUserId;
    @MapField(name = "userEmail", type = 6)
    private String mUserEmail;
    @MapField(name = "userName", type = 6)
    private String mUserName;
    @MapField(name = "socialId", type = 6)
    private String mSocialId;
    @MapField(name = "socialType", type = 1)
    private Integer mSocialType;
    @MapField(name = "gender", type = 1)
    private Integer mGender;
    @MapField(name = "userPhoto", type = 6)
    private String mUserPhoto;
    @MapField(name = "connectedAt", type = 7)
    private Long mConnectedAt = H.calendar().getTimeInMillis();

    public SocialAccount(Context context)
    {
        super(context);
    }

    public static EntityModel<SocialAccount> model()
    {
        return EntityModel.get(SocialAccount.class);
    }

    public Integer getUserId()
    {
        return mUserId;
    }

    public String getUserEmail()
    {
        return mUserEmail;
    }

    public String getUserName()
    {
        return mUserName;
    }

    public String getSocialId()
    {
        return mSocialId;
    }

    public Integer getSocialType()
    {
        return mSocialType;
    }

    public Integer getGender()
    {
        return mGender;
    }

    public String getUserPhoto()
    {
        return mUserPhoto;
    }

    public Long getConnectedAt()
    {
        return mConnectedAt;
    }

    public void setUserId(Integer userId)
    {
        mUserId = userId;
    }

    public void setUserEmail(String userEmail)
    {
        mUserEmail = userEmail;
    }

    public void setUserName(String userName)
    {
        mUserName = userName;
    }

    public void setSocialId(String socialId)
    {
        mSocialId = socialId;
    }

    public void setSocialType(Integer socialType)
    {
        mSocialType = socialType;
    }

    public void setGender(Integer gender)
    {
        mGender = gender;
    }

    public void setUserPhoto(String userPhoto)
    {
        mUserPhoto = userPhoto;
    }

    public void setConnectedAt(Long connectedAt)
    {
        mConnectedAt = connectedAt;
    }

    public static SocialAccount findBySocialType(Integer userId, Integer socialType)
    {
        // Both values pass through String.valueOf, so a null userId becomes the literal text
        // "null" instead of throwing.
        String[] args = new String[] {String.valueOf(userId), String.valueOf(socialType)};
        return model().selectEntity("userId = ? and socialType = ?", args);
    }

    public static SocialAccount findBySocialId(String socialId, int socialType) {
        String[] args = new String[] {socialId, String.valueOf(socialType)};
        // The values are bound as parameters rather than concatenated, so ids containing quotes
        // reach the query unchanged. selectEntity yields a single entity for the id and type pair.
        return model().selectEntity("socialId = ? and socialType = ?", args);
    }

}
