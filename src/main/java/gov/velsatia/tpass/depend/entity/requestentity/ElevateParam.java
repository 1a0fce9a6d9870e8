/*
 * A Parcelable request for an elevation flow tied to a QR code id. It carries the app token,
 * credit code, and the holder's identity details and face photo. The eight string fields are
 * written and read back in one shared order, so writeToParcel and the Parcel constructor must
 * change together.
 */
package gov.velsatia.tpass.depend.entity.requestentity;

import android.os.Parcel;
import android.os.Parcelable;

public class ElevateParam implements Parcelable {
    /**
     * 获取APP授权码返回的参数
     */
    public String appToken;

    /**
     * 展示的身份信息中，企业的信用代码。
     */
    public String creditCode;

    /**
     * 二维码ID
     */
    public String qrcode_id;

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

    public ElevateParam() {
    }

    /**
     * Reads must follow the order of writeToParcel exactly; qrcode_id, for instance, is the third
     * value in both.
     */
    protected ElevateParam(Parcel in) {
        appToken = in.readString();
        creditCode = in.readString();
        qrcode_id = in.readString();
        card_type = in.readString();
        id_card = in.readString();
        full_name = in.readString();
        nationality = in.readString();
        face_picture = in.readString();
    }

    /**
     * Android locates CREATOR by name to recreate ElevateParam objects from a Parcel, so it must
     * stay public and static.
     */
    public static final Creator<ElevateParam> CREATOR = new Creator<ElevateParam>() {
        @Override
        public ElevateParam createFromParcel(Parcel in) {
            return new ElevateParam(in);
        }

        @Override
        public ElevateParam[] newArray(int size) {
            return new ElevateParam[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns zero since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written and read back as null, so unset values survive the round trip.
        dest.writeString(appToken);
        dest.writeString(creditCode);
        dest.writeString(qrcode_id);
        dest.writeString(card_type);
        dest.writeString(id_card);
        dest.writeString(full_name);
        dest.writeString(nationality);
        dest.writeString(face_picture);
    }
}
