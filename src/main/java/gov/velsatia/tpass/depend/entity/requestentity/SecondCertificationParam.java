/*
 * Carries the inputs of a second certification request (app token, credit code, QR code id,
 * identity fields and a Base64 face image) as public string fields, and makes them Parcelable so
 * Android can pass them between components. Parcel reads values back by position, so writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package gov.velsatia.tpass.depend.entity.requestentity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  二次认证参数
 */
public class SecondCertificationParam implements Parcelable {
    /**
     * JWT格式的AppToken
     */
    public String appToken;

    /**
     * 统一社会信用代码
     */
    public String creditCode;

    /**
     * 二维码id
     */
    public String qrcode_id;

    /**
     * 证件类型
     */
    public String card_type;

    /**
     * 证件号码
     */
    public String id_card;

    /**
     * 经办人姓名
     */
    public String full_name;

    /**
     * 国籍
     */
    public String nationality;

    /**
     * 人脸图片数据(把图片转换成Base64字符串)
     */
    public String face_picture;

    public SecondCertificationParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These eight writes mirror the eight reads in the Parcel constructor one to one; adding,
        // removing or reordering a field in only one place shifts every later value into the wrong
        // field.
        dest.writeString(this.appToken);
        dest.writeString(this.creditCode);
        dest.writeString(this.qrcode_id);
        dest.writeString(this.card_type);
        dest.writeString(this.id_card);
        dest.writeString(this.full_name);
        dest.writeString(this.nationality);
        dest.writeString(this.face_picture);
    }

    protected SecondCertificationParam(Parcel in) {
        this.appToken = in.readString();
        this.creditCode = in.readString();
        this.qrcode_id = in.readString();
        this.card_type = in.readString();
        this.id_card = in.readString();
        this.full_name = in.readString();
        this.nationality = in.readString();
        this.face_picture = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances, and createFromParcel delegates to
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<SecondCertificationParam> CREATOR = new Parcelable.Creator<SecondCertificationParam>() {
        @Override
        public SecondCertificationParam createFromParcel(Parcel source) {
            return new SecondCertificationParam(source);
        }

        @Override
        public SecondCertificationParam[] newArray(int size) {
            return new SecondCertificationParam[size];
        }
    };
}
