/*
 * Request fields for obtaining an app token. The signature is derived from the other parameters,
 * so it has to be computed after they are all set.
 */
package gov.velsatia.tpass.depend.entity.requestentity;

public class GetAppTokenParam {

    /**
     * 身份和访问管理部门给系统的唯一标识：client_id,系统间约定字符串
     */
    public String client_id;

    /**
     *调用接口时间戳
     */
    public String timestamp;

    /**
     * 	秘钥：secret，第三方系统给定秘钥，系统间约定字符串
     */
    public String secret;

    /**
     * 签名算法类型：signtype,签名算法类型（SM3）
     */
    public String signtype;

    /**
     * 1）	将除signature参数外的其他参数按照参数名ASCII码由小到大排序，按照参数名key=参数值value的格式，用&符号连接。注意只对请求参数进行签名，请求URL不能带参数（请求URL带参数的部分不能参与签名），放在请求Body中的参数也不能参与签名）。
     * 2）	对需要签名的字符串进行签名算法（SM3）签名计算，字符编码为UTF-8（如果没有需要签名的字符串，签名时需要用空字符串“”进行签名计算）。
     * 3）	将签名结果转换为16进制数小写的字符串。
     * 4）	将签名结果字符串赋值给signature参数。
     */
    public String signature;
}
