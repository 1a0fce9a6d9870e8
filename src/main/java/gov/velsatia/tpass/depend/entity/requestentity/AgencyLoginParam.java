/*
 * An agency login request that can pass between Android components as a Parcelable. writeToParcel
 * writes the nine string fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. Parcel strings carry no field names, so adding, removing or reordering a field
 * must change both lists together. Otherwise values land in the wrong fields.
 */
package gov.velsatia.tpass.depend.entity.requestentity;

import android.os.Parcel;
import android.os.Parcelable;

public class AgencyLoginParam implements Parcelable {
    /**
     * 获取APP授权码返回的参数
     */
    public String appToken;

    /**
     * 展示的身份信息中，企业的信用代码。
     */
    public String creditCode;

    /**
     * 展示的身份信息中，代理人的信用代码。
     */
    public String agencyCreditCode;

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

    /**
     * The no-argument constructor leaves every field null for callers to fill directly.
     */
    public AgencyLoginParam() {
    }

    /**
     * For example, agencyCreditCode is the third string written and must be the third read here.
     */
    protected AgencyLoginParam(Parcel in) {
        appToken = in.readString();
        creditCode = in.readString();
        agencyCreditCode = in.readString();
        relatedType = in.readString();
        card_type = in.readString();
        id_card = in.readString();
        full_name = in.readString();
        nationality = in.readString();
        face_picture = in.readString();
    }

    /**
     * Android finds this static CREATOR by name to rebuild instances from a Parcel; it delegates
     * to the protected constructor and sizes arrays on request.
     */
    public static final Creator<AgencyLoginParam> CREATOR = new Creator<AgencyLoginParam>() {
        @Override
        public AgencyLoginParam createFromParcel(Parcel in) {
            return new AgencyLoginParam(in);
        }

        @Override
        public AgencyLoginParam[] newArray(int size) {
            return new AgencyLoginParam[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appToken);
        dest.writeString(creditCode);
        dest.writeString(agencyCreditCode);
        dest.writeString(relatedType);
        dest.writeString(card_type);
        dest.writeString(id_card);
        dest.writeString(full_name);
        dest.writeString(nationality);
        dest.writeString(face_picture);
    }
}
