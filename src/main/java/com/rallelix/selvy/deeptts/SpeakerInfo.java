/*
 * Mutable record of one speaker: a language code and name, a speaker code and name, and a gender
 * code, each with a getter and setter. The fields are package-private, so classes in this package
 * can also change them directly. XVoiceInfo builds its speaker list from these.
 */
package com.rallelix.selvy.deeptts;

public class SpeakerInfo {
  int langCode;
  String langName;
  int spkCode;
  String spkName;
  int genderCode;

  public SpeakerInfo(int lang_code, String lang_name, int spk_code, String spk_name, int gender_code) {
    langCode = lang_code;
    langName = lang_name;
    spkCode = spk_code;
    spkName = spk_name;
    genderCode = gender_code;
  }

  public int getGenderCode() {
    return genderCode;
  }

  public int getLangCode() {
    return langCode;
  }

  public String getLangName() {
    return langName;
  }

  public int getSpkCode() {
    return spkCode;
  }

  public String getSpkName() {
    return spkName;
  }

  public void setGenderCode(int code) {
    genderCode = code;
  }

  public void setLangCode(int code) {
    langCode = code;
  }

  public void setLangName(String name) {
    langName = name;
  }

  public void setSpkCode(int code) {
    spkCode = code;
  }

  public void setSpkName(String name) {
    spkName = name;
  }
}
