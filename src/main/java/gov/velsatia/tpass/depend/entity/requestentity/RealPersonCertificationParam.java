/*
 * A Parcelable real-person certification request holding the app token, the person's document
 * details with its validity dates, and a base64 photo. The eight string fields are written by
 * writeToParcel and read by the Parcel constructor in one fixed order. A field added to only one
 * of the two lists would shift every later value into the wrong field.
 */
package gov.velsatia.tpass.depend.entity.requestentity;

import android.os.Parcel;
import android.os.Parcelable;

public class RealPersonCertificationParam implements Parcelable {
    /**
     * 获取APP授权码返回的参数
     */
    public String appToken;

    /**
     * 全称。（与id_card对应）
     */
    public String fullName;

    /**
     * 国籍代码。（与id_card对应）
     */
    public String nationality;

    /**
     * 证件类型。（与id_card对应）
     */
    public String idCardType;

    /**
     * 身份证号。
     */
    public String idCard;

    /**
     * 证件签发日期。（与id_card对应）
     */
    public String startDate;

    /**
     * 证件到期日期。（与id_card对应）
     */
    public String endDate;

    /**
     * 证件照/人像照片，base64字符串。
     */
    public String pictureFile;

    public RealPersonCertificationParam() {
    }

    /**
     * Reads follow writeToParcel one for one; startDate and endDate are sixth and seventh in both,
     * so swapping them here would exchange the dates.
     */
    protected RealPersonCertificationParam(Parcel in) {
        appToken = in.readString();
        fullName = in.readString();
        nationality = in.readString();
        idCardType = in.readString();
        idCard = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        pictureFile = in.readString();
    }

    /**
     * CREATOR is the static hook Android uses to rebuild this type from a Parcel; it delegates to
     * the protected constructor.
     */
    public static final Creator<RealPersonCertificationParam> CREATOR = new Creator<RealPersonCertificationParam>() {
        @Override
        public RealPersonCertificationParam createFromParcel(Parcel in) {
            return new RealPersonCertificationParam(in);
        }

        @Override
        public RealPersonCertificationParam[] newArray(int size) {
            return new RealPersonCertificationParam[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns zero since only strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written and read back as null, so unset values survive the round trip.
        dest.writeString(appToken);
        dest.writeString(fullName);
        dest.writeString(nationality);
        dest.writeString(idCardType);
        dest.writeString(idCard);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(pictureFile);
    }
}
