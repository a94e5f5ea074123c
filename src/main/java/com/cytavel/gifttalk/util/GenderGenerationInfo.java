/*
 * Holds the user's gender and generation as one process-wide instance persisted through GlobPre.
 * getInstance loads it lazily from storage. If nothing is stored but a nonzero legacy
 * "UserChannel" value exists, it converts that value and saves the result through init. init also
 * replaces the cached instance directly. The static helpers map generation codes to labels and
 * check user-entered codes.
 */
package com.cytavel.gifttalk.util;

import android.content.Context;

/**
 * 用户的 性别 and 年代信息
 */
public class GenderGenerationInfo {
    /**
     * Shared by init and getInstanceForSafe, and reassigned from the application context on each
     * of their calls.
     */
    private static GlobPre ins;
    private static GenderGenerationInfo genderGenerationInfo = null;

    public final static String UserGenderGenerationKey = "UserGenderGeneration";

    /**
     * 安全获取用户的 年代信息
     */
    public static GenderGenerationInfo getInstance(Context context) {

        if (genderGenerationInfo == null) {
            synchronized (GenderGenerationInfo.class) {
                if (genderGenerationInfo == null) {
                    genderGenerationInfo = getInstanceForSafe(context);
                }
            }
        }

        return genderGenerationInfo;
    }

    /**
     * Overwrites both the stored record and the cached instance, so a later getInstance returns
     * this object.
     */
    public static GenderGenerationInfo init(Context context,int gender,int generation) {
        ins=GlobPre.getIns(context.getApplicationContext());
        genderGenerationInfo = new GenderGenerationInfo();
        genderGenerationInfo.gender = gender;
        genderGenerationInfo.generation = generation;
        ins.saveObjectToStorage(UserGenderGenerationKey,genderGenerationInfo);
        return genderGenerationInfo;
    }

    private static GenderGenerationInfo getInstanceForSafe(Context context) {
        ins=GlobPre.getIns(context.getApplicationContext());

        final int USER_GENDER_MALE=100;
        final int USER_GENDER_FEMALE=103;

        Integer channel=ins.loadObjectFromStorage("UserChannel",int.class);

        GenderGenerationInfo genderGenerationInfo=ins.loadObjectFromStorage(UserGenderGenerationKey,GenderGenerationInfo.class);

        // Migration runs only when there is a nonzero legacy channel and no stored record. The
        // result is persisted by init(). Without either, an unset identity (gender 0) is returned.
        if(channel!=null && channel!=0 && genderGenerationInfo==null) {

            // Worked example: legacy channel 105 is at least 103, so the user is female with
            // generation 105 - 103 = 2, a college student. Channel 101 gives male with generation
            // 1.
            if(channel>=USER_GENDER_FEMALE) {
                genderGenerationInfo = init(context, GENDER_FEMALE, transformGenerationFromOldRelease(channel, USER_GENDER_FEMALE));
            } else {
                genderGenerationInfo = init(context, GENDER_MALE, transformGenerationFromOldRelease(channel, USER_GENDER_MALE));
            }
        }

        return genderGenerationInfo != null ? genderGenerationInfo : new GenderGenerationInfo();
    }

    public static int transformGenerationFromOldRelease(int channel,int genderFlag) {
        return (channel-genderFlag);
    }

    public final static int GENDER_MALE=1;
    public final static int GENDER_FEMALE=2;

    public final static int SENIOR_WORKER=0;
    public final static int PRIMARY_WORKER=1;
    public final static int COLLEGE_STUDENT=2;
    public final static int SENIOR_STUDENT=3;
    public final static int MIDDLE_STUDENT=4;

    public static String getGenerationString(int generationFlag) {
        String generationString="";
        // Codes outside 0 to 4 fall to default and yield an empty string.
        switch(generationFlag) {
            case SENIOR_WORKER:
                generationString="资深工作党";
                break;
            case PRIMARY_WORKER:
                generationString="职场新人";
                break;
            case COLLEGE_STUDENT:
                generationString="大学生";
                break;
            case SENIOR_STUDENT:
                generationString="高中生";
                break;
            case MIDDLE_STUDENT:
                generationString="初中生";
                break;
            default:
                break;
        }

        return generationString;
    }

    //判断 性别 和 代别的合法性
    public static boolean isGenderGenerationValidate(String genderFlagString,String generationFlagString) {
        // Gender 0, the unset value, passes along with 1 and 2, and generation must be 0 to 4. A
        // null or non-numeric string gives false after the stack trace is printed.
        boolean bValidate=false;
        int genderFlag;
        int generationFlag;

        try {
            genderFlag = Integer.parseInt(genderFlagString);
            generationFlag = Integer.parseInt(generationFlagString);

            if (genderFlag >= 0 && genderFlag <= 2) {
                if (generationFlag >= 0 && generationFlag <= 4) {
                    bValidate = true;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return bValidate;
    }

    private int gender;
    private int generation;

    /**
     * A new instance has both fields 0. getInstance returns one when nothing is stored or
     * migrated.
     */
    private GenderGenerationInfo() {
    }

    public int  getGeneration() {
        return generation;
    }

    public int  getGender() {
        return gender;
    }

    /**
     * True only for code 2; an unset gender of 0 counts as not female.
     */
    public boolean bFemale() {
        return (getGender() == GENDER_FEMALE);
    }
}
