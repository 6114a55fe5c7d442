package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

public class TranskeyParams implements Parcelable
{
	public static final Parcelable.Creator<TranskeyParams> CREATOR= new TranskeyParamsCreator();

    /**
     *  키패드 타입 설정
     */
	public int keypadType=5;

    /**
     *  입력 타입 설정
     */
	public int inputType=0;
	
	/**
     *  최대 입력 문자열 길이 설정
     */
	public int inputMaxLength=16;

    /**
     *  최소 입력 문자열 길이 설정
     */
	public int inputMinLength=0;
	
	/**
     *  사용자가 입력한 문자열에 대해 특수문자 등록 여부
     */
	public boolean disableSymbol=false;

    /**
     *  사용자가 입력한 문자열 공백 포함 여부
     */
	public boolean disableSpace=false;
	
	/**
     *  취소 버튼 옵션 설정
     */
	public int cancelBtnOption=0;

	
	/**
     *  완료 버튼 옵션 설정
     */
	public int completeBtnOption=0;

	/**
     *  팝업 제목 설정.
     */
	public String popupTitle;
	
	/**
     *  텍스트 최소 길이 에러 메세지를 설정한다.
     */
	public String minLengthMessage;

    /**
     *  특수 문자 에러 메세지를 설정한다.
     */
	public String disableSymbolMessage;
	
	/**
     *  텍스트 최대 길이 에러 메세지를 설정한다.
     */
	public String maxLengthMessage;

    /**
     *  인풋 텍스트에 표시할 힌트메세지를 설정한다.
     */
	public String hint;

    /**
     *  네임 레이블
     */
	public String nameLabel;

    /**
     *  랜덤키패드 사용 여부
     */
    public boolean useRandomNumpad=false;
	
    /**
     *  자동 포커싱 사용 여부
     */
    public boolean useAutoFocusing=false;
    /**
     *  가로 배율 사용 여부
     */
    public boolean useLandscapeScale=false;

    /**
     *  naviBar 사용 여부
     */
    public boolean useNavibar=false;

    /**
     *  평문 노출 설정
     */
    public int inputPlainVisibleLength=0;

	public void writeToParcel(Parcel paramParcel, int paramInt)
	{
	    paramParcel.writeInt(keypadType);
	    paramParcel.writeInt(inputType);
	    paramParcel.writeString(nameLabel);
	    paramParcel.writeInt(inputMaxLength);
	    paramParcel.writeInt(inputMinLength);
	    paramParcel.writeBooleanArray(new boolean[]{disableSymbol});
	    paramParcel.writeBooleanArray(new boolean[]{disableSpace});
	    paramParcel.writeString(disableSymbolMessage);
	    paramParcel.writeString(hint);
	    paramParcel.writeString(maxLengthMessage);
	    paramParcel.writeString(minLengthMessage);
	    paramParcel.writeInt(cancelBtnOption);
	    paramParcel.writeInt(completeBtnOption);
	    paramParcel.writeString(popupTitle);
	    paramParcel.writeBooleanArray(new boolean[]{useRandomNumpad});
	    paramParcel.writeBooleanArray(new boolean[]{useAutoFocusing});
	    paramParcel.writeBooleanArray(new boolean[]{useLandscapeScale});
	    paramParcel.writeBooleanArray(new boolean[]{useNavibar});
	    paramParcel.writeInt(inputPlainVisibleLength);
	}

	public int describeContents()
	{
		return 0;
	}
}
