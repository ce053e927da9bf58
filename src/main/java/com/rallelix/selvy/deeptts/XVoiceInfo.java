/*
 * Static tables of speaker voices, language codes, gender codes and playback status values.
 * speakerInfos pairs each speaker code with its name, its language code and name, and a gender
 * code: 33 Korean entries followed by 3 English ones. A speaker code alone does not pick one
 * voice, because an English and a Korean speaker share 0x01 and another such pair shares 0x04.
 * Match on the language code and the speaker code together.
 */
package com.rallelix.selvy.deeptts;

import java.util.ArrayList;

public class XVoiceInfo {
  /**
   * Built by an anonymous ArrayList subclass whose instance initializer adds the entries, so list
   * order is insertion order and index 0 is the Korean speaker with code 0x16. It reads constants
   * declared further down, which works only because each is a compile-time constant that gets
   * inlined. If one became a non-constant expression, the list would get that constant's default,
   * 0 or null, during class initialization. The list is public and modifiable, so an add or remove
   * by any caller is seen by every reader.
   */
  public static final ArrayList<SpeakerInfo> speakerInfos = new ArrayList<SpeakerInfo>() {
    {
      // Korean entries rise by speaker code from 0x16 to 0x32 and then start again at 0x00. Across
      // the first twenty entries, gender alternates female and male, starting with female.
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_JEONGHWA, SPK_NAME_JEONGHWA, GENDER_CODE_FEMALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_CHANGWOOK, SPK_NAME_CHANGWOOK, GENDER_CODE_MALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_INA, SPK_NAME_INA, GENDER_CODE_FEMALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_YEONGSU, SPK_NAME_YEONGSU, GENDER_CODE_MALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_SUNNY, SPK_NAME_SUNNY, GENDER_CODE_FEMALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_JUHWAN, SPK_NAME_JUHWAN, GENDER_CODE_MALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_YEONGSEON, SPK_NAME_YEONGSEON, GENDER_CODE_FEMALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_JINWU, SPK_NAME_JINWU, GENDER_CODE_MALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_JUYEON, SPK_NAME_JUYEON, GENDER_CODE_FEMALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_JAEHUN, SPK_NAME_JAEHUN, GENDER_CODE_MALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_SEONYEONG, SPK_NAME_SEONYEONG, GENDER_CODE_FEMALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_MINJAE, SPK_NAME_MINJAE, GENDER_CODE_MALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_JISU, SPK_NAME_JISU, GENDER_CODE_FEMALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_HYEONGJIN, SPK_NAME_HYEONGJIN, GENDER_CODE_MALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_EUNA, SPK_NAME_EUNA, GENDER_CODE_FEMALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_SEUNGHO, SPK_NAME_SEUNGHO, GENDER_CODE_MALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_HAEIN, SPK_NAME_HAEIN, GENDER_CODE_FEMALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_DEOKGEUN, SPK_NAME_DEOKGEUN, GENDER_CODE_MALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_JINA, SPK_NAME_JINA, GENDER_CODE_FEMALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_SANGJIN, SPK_NAME_SANGJIN, GENDER_CODE_MALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_YUJEONG, SPK_NAME_YUJEONG, GENDER_CODE_FEMALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_MYEONGSUN, SPK_NAME_MYEONGSUN, GENDER_CODE_FEMALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_KYEONGJIN, SPK_NAME_KYEONGJIN, GENDER_CODE_FEMALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_MINYEONG, SPK_NAME_MINYEONG, GENDER_CODE_FEMALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_MIKYEONG, SPK_NAME_MIKYEONG, GENDER_CODE_FEMALE));
      // From here the Korean codes start again at 0x00 and rise to 0x0C. In this run, 0x01 and
      // 0x04 are also used by English speakers below.
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_YUJIN, SPK_NAME_YUJIN, GENDER_CODE_FEMALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_MINJUN, SPK_NAME_MINJUN, GENDER_CODE_MALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_GICHAN, SPK_NAME_GICHAN, GENDER_CODE_MALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_SUJIN, SPK_NAME_SUJIN, GENDER_CODE_FEMALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_MARU, SPK_NAME_MARU, GENDER_CODE_MALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_YEONJU, SPK_NAME_YEONJU, GENDER_CODE_FEMALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_HYEJIN, SPK_NAME_HYEJIN, GENDER_CODE_FEMALE));
      add(new SpeakerInfo(LANG_CODE_KO_KR, LANG_NAME_KO_KR,
              SPK_CODE_HANA, SPK_NAME_HANA, GENDER_CODE_FEMALE));
      // English entries always carry the language code 0x01 with the "en_us" name. Their speaker
      // codes, 0x01, 0x02 and 0x04, are unique only within English.
      add(new SpeakerInfo(LANG_CODE_EN_US, LANG_NAME_EN_US,
              SPK_CODE_RICHARD, SPK_NAME_RICHARD, GENDER_CODE_MALE));
      add(new SpeakerInfo(LANG_CODE_EN_US, LANG_NAME_EN_US,
              SPK_CODE_JUDY, SPK_NAME_JUDY, GENDER_CODE_FEMALE));
      add(new SpeakerInfo(LANG_CODE_EN_US, LANG_NAME_EN_US,
              SPK_CODE_SARAH, SPK_NAME_SARAH, GENDER_CODE_FEMALE));
    }
  };
  /**
   * Across the list, 14 entries use the male code and 22 the female code.
   */
  public static final int GENDER_CODE_MALE = 0;
  public static final int GENDER_CODE_FEMALE = 1;

  /**
   * Each language has a numeric code and a lowercase name string, and every list entry carries a
   * matching pair, such as 0x00 with "ko_kr".
   */
  public static final int LANG_CODE_KO_KR = 0x00;
  public static final String LANG_NAME_KO_KR = "ko_kr";
  public static final int LANG_CODE_EN_US = 0x01;
  public static final String LANG_NAME_EN_US = "en_us";

  /**
   * Speaker code constants are declared in an order unrelated to the list, each next to its
   * display name. Their values run from 0x00 to 0x32, with gaps that no constant uses, such as
   * 0x05 and 0x2B.
   */
  public static final int SPK_CODE_JUDY = 0x02;
  public static final String SPK_NAME_JUDY = "Judy";

  public static final int SPK_CODE_RICHARD = 0x01;
  public static final String SPK_NAME_RICHARD = "Richard";

  /**
   * Shares 0x01 with SPK_CODE_RICHARD, so a lookup by speaker code must also check the language.
   */
  public static final int SPK_CODE_MINJUN = 0x01;
  public static final String SPK_NAME_MINJUN = "Minjun";

  public static final int SPK_CODE_YUJIN = 0x00;
  public static final String SPK_NAME_YUJIN = "Yujin";

  public static final int SPK_CODE_SARAH = 0x04;
  public static final String SPK_NAME_SARAH = "Sarah";

  /**
   * Shares 0x04 with SPK_CODE_SARAH, so the language decides which speaker is meant.
   */
  public static final int SPK_CODE_SUJIN = 0x04;
  public static final String SPK_NAME_SUJIN = "Sujin";

  public static final int SPK_CODE_CHANGWOOK = 0x17;
  public static final String SPK_NAME_CHANGWOOK = "Changwook";

  public static final int SPK_CODE_INA = 0x18;
  public static final String SPK_NAME_INA = "Ina";

  public static final int SPK_CODE_YEONGSU = 0x19;
  public static final String SPK_NAME_YEONGSU = "Yeongsu";

  public static final int SPK_CODE_SUNNY = 0x1A;
  public static final String SPK_NAME_SUNNY = "Sunny";

  public static final int SPK_CODE_JEONGHWA = 0x16;
  public static final String SPK_NAME_JEONGHWA = "Jeonghwa";

  public static final int SPK_CODE_HANA = 0x0C;
  public static final String SPK_NAME_HANA = "Hana";

  public static final int SPK_CODE_YEONJU = 0x08;
  public static final String SPK_NAME_YEONJU = "Yeonju";

  public static final int SPK_CODE_SEUNGHO = 0x25;
  public static final String SPK_NAME_SEUNGHO = "Seungho";

  public static final int SPK_CODE_EUNA = 0x24;
  public static final String SPK_NAME_EUNA = "Euna";

  public static final int SPK_CODE_MARU = 0x07;
  public static final String SPK_NAME_MARU = "Maru";

  public static final int SPK_CODE_JUHWAN = 0x1B;
  public static final String SPK_NAME_JUHWAN = "Juhwan";

  public static final int SPK_CODE_YEONGSEON = 0x1C;
  public static final String SPK_NAME_YEONGSEON = "Yeongseon";

  public static final int SPK_CODE_JINWU = 0x1D;
  public static final String SPK_NAME_JINWU = "Jinwu";

  public static final int SPK_CODE_JAEHUN = 0x1F;
  public static final String SPK_NAME_JAEHUN = "Jaehun";

  public static final int SPK_CODE_HYEJIN = 0x0A;
  public static final String SPK_NAME_HYEJIN = "Hyejin";

  public static final int SPK_CODE_YUJEONG = 0x2A;
  public static final String SPK_NAME_YUJEONG = "Yujeong";

  public static final int SPK_CODE_GICHAN = 0x03;
  public static final String SPK_NAME_GICHAN = "Gichan";

  public static final int SPK_CODE_JUYEON = 0x1E;
  public static final String SPK_NAME_JUYEON = "Juyeon";

  public static final int SPK_CODE_SEONYEONG = 0x20;
  public static final String SPK_NAME_SEONYEONG = "Seonyeong";

  public static final int SPK_CODE_JINA = 0x28;
  public static final String SPK_NAME_JINA = "Jina";

  public static final int SPK_CODE_DEOKGEUN = 0x27;
  public static final String SPK_NAME_DEOKGEUN = "Deokgeun";

  public static final int SPK_CODE_MIKYEONG = 0x32;
  public static final String SPK_NAME_MIKYEONG = "Mikyeong";

  public static final int SPK_CODE_MINJAE = 0x21;
  public static final String SPK_NAME_MINJAE = "Minjae";

  public static final int SPK_CODE_HYEONGJIN = 0x23;
  public static final String SPK_NAME_HYEONGJIN = "Hyeongjin";

  public static final int SPK_CODE_SANGJIN = 0x29;
  public static final String SPK_NAME_SANGJIN = "Sangjin";

  public static final int SPK_CODE_JISU = 0x22;
  public static final String SPK_NAME_JISU = "Jisu";

  public static final int SPK_CODE_MINYEONG = 0x30;
  public static final String SPK_NAME_MINYEONG = "Minyeong";

  public static final int SPK_CODE_KYEONGJIN = 0x2E;
  public static final String SPK_NAME_KYEONGJIN = "Kyeongjin";

  public static final int SPK_CODE_HAEIN = 0x26;
  public static final String SPK_NAME_HAEIN = "Haein";

  public static final int SPK_CODE_MYEONGSUN = 0x2C;
  public static final String SPK_NAME_MYEONGSUN = "Myeongsun";

  /**
   * Playback states 0 through 4. These overlap numerically with xVoice's TTS_* values, where 0
   * means a word finished rather than stop, so a raw int must be read against the right set.
   */
  public static final int PLAY_STATUS_STOP = 0x00;
  public static final int PLAY_STATUS_START = 0x01;
  public static final int PLAY_STATUS_PAUSE = 0x02;
  public static final int PLAY_STATUS_RESTART = 0x03;
  public static final int PLAY_STATUS_END = 0x04;
}
