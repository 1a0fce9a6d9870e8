/*
 * A Parcelable enterprise login request carrying the app token, credit code, role type, and the
 * person's document details and face photo. Its eight string fields are written by writeToParcel
 * and read by the Parcel constructor in one shared order. Because the order is the only link
 * between a value and its field, any change must be made in both places at once.
 */
package gov.velsatia.tpass.depend.entity.requestentity;

import android.os.Parcel;
import android.os.Parcelable;

public class EnterpriseLoginParam implements Parcelable {
    /**
     * 获取APP授权码返回的参数
     */
    public String appToken;

    /**
     * 展示的身份信息中，企业的信用代码。
     */
    public String creditCode;
    /**
     * 身份类型标志
     * 1有法人标识
     * 2 代理人标识
     */
    public String relatedType;

    /**
     * 证件类型：111身份证、199居民身份证、C111中国护照
     */
    public String card_type;

    /**
     * 身份证号。一般用于登录后获取企业或自然人身份信息。
     */
    public String id_card;

    /**
     * 全称。一般用于注册、登录接口和实名认证接口（与id_card对应）
     */
    public String full_name;

    /**
     * 国籍代码。（与id_card对应）
     */
    public String nationality;

    /**
     * 人脸照片，base64字符串。一般用于注册、登录和真人识别接口
     */
    public String face_picture;

    public EnterpriseLoginParam() {
    }

    /**
     * relatedType is the third string in both write and read, and swapping two reads would
     * silently exchange their values.
     */
    protected EnterpriseLoginParam(Parcel in) {
        appToken = in.readString();
        creditCode = in.readString();
        relatedType = in.readString();
        card_type = in.readString();
        id_card = in.readString();
        full_name = in.readString();
        nationality = in.readString();
        face_picture = in.readString();
    }

    /**
     * This static CREATOR is how Android rebuilds the object from a Parcel; it hands the Parcel to
     * the protected constructor.
     */
    public static final Creator<EnterpriseLoginParam> CREATOR = new Creator<EnterpriseLoginParam>() {
        @Override
        public EnterpriseLoginParam createFromParcel(Parcel in) {
            return new EnterpriseLoginParam(in);
        }

        @Override
        public EnterpriseLoginParam[] newArray(int size) {
            return new EnterpriseLoginParam[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because the object writes only strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appToken);
        dest.writeString(creditCode);
        dest.writeString(relatedType);
        dest.writeString(card_type);
        dest.writeString(id_card);
        dest.writeString(full_name);
        dest.writeString(nationality);
        dest.writeString(face_picture);
    }

}
