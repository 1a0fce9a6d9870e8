/*
 * Holds the app token, QR code value and Base64 face image for a QR code second certification, and
 * makes them Parcelable so Android can pass them between components.
 */
package gov.velsatia.tpass.depend.entity.requestentity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  扫码二次认证参数
 */
public class UseQrCodeSecondCertificationParam implements Parcelable {
    /**
     * JWT格式的AppToken
     */
    public String appToken;
    /**
     * 二维码值
     */
    public String qrcode_id;
    /**
     * 人脸图片数据(把图片转换成Base64字符串)
     */
    public String face_picture;

    public UseQrCodeSecondCertificationParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order appToken, qrcode_id, face_picture must match the read order in the
        // Parcel constructor, because values are read back by position.
        dest.writeString(this.appToken);
        dest.writeString(this.qrcode_id);
        dest.writeString(this.face_picture);
    }

    protected UseQrCodeSecondCertificationParam(Parcel in) {
        this.appToken = in.readString();
        this.qrcode_id = in.readString();
        this.face_picture = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; newArray only allocates an array
     * of nulls of the requested size.
     */
    public static final Parcelable.Creator<UseQrCodeSecondCertificationParam> CREATOR = new Parcelable.Creator<UseQrCodeSecondCertificationParam>() {
        @Override
        public UseQrCodeSecondCertificationParam createFromParcel(Parcel source) {
            return new UseQrCodeSecondCertificationParam(source);
        }

        @Override
        public UseQrCodeSecondCertificationParam[] newArray(int size) {
            return new UseQrCodeSecondCertificationParam[size];
        }
    };
}
