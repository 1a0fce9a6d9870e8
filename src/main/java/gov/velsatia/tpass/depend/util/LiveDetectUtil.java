/*
 * Picks a random order of liveness actions from a digit string and maps the detector's error codes
 * to messages.
 */
package gov.velsatia.tpass.depend.util;

import java.util.Random;

public class LiveDetectUtil {
    /**
     * Shuffles the digits with a Fisher-Yates pass and keeps the first maxNum. For example, "1 2 3
     * 4" with maxNum 2 might shuffle to [3,1,4,2] and return "31". maxNum must not exceed the
     * digit count, or arraycopy throws.
     */
    public static StringBuilder randomActions(String actions, int maxNum) {
        int[] ary = stringToInts(actions);
        Random rand = new Random();
        for (int i = ary.length - 1; i >= 0; i--) {
            // r is in 0..i, so each position is equally likely to receive each digit.
            int r = rand.nextInt(i + 1);
            int temp = ary[r];
            ary[r] = ary[i];
            ary[i] = temp;
        }

        int[] newAry = new int[maxNum];

        System.arraycopy(ary, 0, newAry, 0, maxNum);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < maxNum; i++) {
            sb.append(newAry[i]);
        }
        return sb;
    }

    private static int[] stringToInts(String string) {
        if (string != null && string.length() > 0) {
            // Spaces are removed first; any other non-digit character makes parseInt throw
            // NumberFormatException.
            string = string.replace(" ", "");
            int[] ary = new int[string.length()];
            for (int i = 0; i < string.length(); i++) {
                String tmp = string.substring(i, i + 1);
                ary[i] = Integer.parseInt(tmp);
            }
            return ary;
        }
        // Null or empty input gives null, which randomActions does not handle.
        return null;
    }

    /**
     * 错误信息
     *
     * @param v 错误码
     * @return 错误码信息
     */
    public static String parseErrorCode(int v) {
        // Codes 1 to 11 each have their own message; any other value, including 0 and negatives,
        // gets the unknown-error text.
        if (v == 1) {
            return "活检失败";
        } else if (v == 2) {
            return "活检启动失败";
        } else if (v == 3) {
            return "摄像头未能打开";
        } else if (v == 4) {
            return "动作检测超时";
        } else if (v == 5) {
            return "检测不到人脸";
        } else if (v == 6) {
            return "检测到多张人脸";
        } else if (v == 7) {
            return "人脸验证失败";
        } else if (v == 8) {
            return "未采集到活检照片";
        } else if (v == 9) {
            return "视频录制遇到错误";
        } else if (v == 10) {
            return "检测被中断";
        } else if (v == 11) {
            return "传参错误失败";
        } else {
            return "遇到未知错误";
        }
    }
}
