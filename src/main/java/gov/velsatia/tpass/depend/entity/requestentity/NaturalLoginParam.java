/*
 * A Parcelable natural-person login request holding the app token, document type, number, name,
 * nationality and face photo. writeToParcel and the Parcel constructor handle the six strings in
 * the same order. Parcels store no field names, so both must change together.
 */
package gov.velsatia.tpass.depend.entity.requestentity;

import android.os.Parcel;
import android.os.Parcelable;

public class NaturalLoginParam implements Parcelable {

    /**
     * 获取APP授权码返回的参数
     */
    public String appToken;

    /**
     * 证件类型：111身份证、199居民身份证、C111中国护照
     */
    public String card_type;

    /**
     * 身份证号或者是自然人信息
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
     * 自然人脸照片
     */
    public String face_picture;

    public NaturalLoginParam() {
    }

    /**
     * The read order mirrors writeToParcel: id_card is third in both, and a mismatch would shift
     * every later value.
     */
    protected NaturalLoginParam(Parcel in) {
        appToken = in.readString();
        card_type = in.readString();
        id_card = in.readString();
        full_name = in.readString();
        nationality = in.readString();
        face_picture = in.readString();
    }

    /**
     * Android looks up CREATOR by name when unparceling, so it must stay public, static and so
     * named.
     */
    public static final Creator<NaturalLoginParam> CREATOR = new Creator<NaturalLoginParam>() {
        @Override
        public NaturalLoginParam createFromParcel(Parcel in) {
            return new NaturalLoginParam(in);
        }

        @Override
        public NaturalLoginParam[] newArray(int size) {
            return new NaturalLoginParam[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, as no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appToken);
        dest.writeString(card_type);
        dest.writeString(id_card);
        dest.writeString(full_name);
        dest.writeString(nationality);
        dest.writeString(face_picture);
    }

}
