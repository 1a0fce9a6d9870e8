/*
 * A Parcelable registration request holding a person's document details, contact data, SMS
 * verification id and code, tax registration data, three agreement flags kept as strings, and a
 * base64 photo. Its twenty string fields are written by writeToParcel and read by the Parcel
 * constructor in the same fixed order. That order is the only link between a value and its field.
 * Inserting a field in one list but not the other shifts every later value.
 */
package gov.velsatia.tpass.depend.entity.requestentity;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterParam implements Parcelable {
    /**
     * 获取APP授权码返回的参数
     */
    public String appToken;

    /**
     * 全称。（与id_card对应）
     */
    public String fullName;

    /**
     * 性别。（与id_card对应）
     */
    public String gender;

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
     * 出生日期。（与id_card对应）
     */
    public String birthdate;

    /**
     * 手机号码。
     */
    public String mobile;

    /**
     * 验证码id。发送短信验证码接口POST返回infoContent内容
     */
    public String smscode_id;

    /**
     * 短信验证码。获取的短信验证码
     */
    public String smscode;

    /**
     * 注册税务机关代码。
     */
    public String taxauthorityCode;

    /**
     * 注册地址
     */
    public String taxPlace;

    /**
     * 地址
     */
    public String address;

    /**
     * 电子邮箱
     */
    public String email;

    /**
     * 协议勾选A，必须为“true”
     */
    public String agreementA;

    /**
     * 协议勾选B，必须为“true”
     */
    public String agreementB;

    /**
     * 协议勾选C，必须为“true”
     */
    public String agreementC;

    /**
     * 证件照/人像照片，base64字符串。
     */
    public String pictureFile;

    /**
     * The no-argument constructor leaves all fields null for callers to set directly.
     */
    public RegisterParam() {
    }

    /**
     * Reads mirror writeToParcel one for one. For example, idCard is the sixth string written and
     * the sixth read, and swapping two lines here would silently exchange their values.
     */
    protected RegisterParam(Parcel in) {
        appToken = in.readString();
        fullName = in.readString();
        gender = in.readString();
        nationality = in.readString();
        idCardType = in.readString();
        idCard = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        birthdate = in.readString();
        mobile = in.readString();
        smscode_id = in.readString();
        smscode = in.readString();
        taxauthorityCode = in.readString();
        taxPlace = in.readString();
        address = in.readString();
        email = in.readString();
        agreementA = in.readString();
        agreementB = in.readString();
        agreementC = in.readString();
        pictureFile = in.readString();
    }

    /**
     * Android finds this static CREATOR field by name when unparceling, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<RegisterParam> CREATOR = new Creator<RegisterParam>() {
        @Override
        public RegisterParam createFromParcel(Parcel in) {
            return new RegisterParam(in);
        }

        @Override
        public RegisterParam[] newArray(int size) {
            return new RegisterParam[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns zero since the object writes only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel strings keep no names, so this write order is the format; a null field is written
        // and read back as null.
        dest.writeString(appToken);
        dest.writeString(fullName);
        dest.writeString(gender);
        dest.writeString(nationality);
        dest.writeString(idCardType);
        dest.writeString(idCard);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(birthdate);
        dest.writeString(mobile);
        dest.writeString(smscode_id);
        dest.writeString(smscode);
        dest.writeString(taxauthorityCode);
        dest.writeString(taxPlace);
        dest.writeString(address);
        dest.writeString(email);
        dest.writeString(agreementA);
        dest.writeString(agreementB);
        dest.writeString(agreementC);
        dest.writeString(pictureFile);
    }
}
