package com.calrelor.pay.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Channel_Province_Ignore implements Parcelable {
	private boolean successReturn;
	private String answer_return_no;
	private String answer_return_content;
	private int answer_type;
	private String answer_no;
	private String answer_content;

	public boolean isSuccessReturn() {
		return successReturn;
	}

	public void setSuccessReturn(boolean successReturn) {
		this.successReturn = successReturn;
	}
	
	public String getAnswer_return_no() {
		return answer_return_no;
	}

	public void setAnswer_return_no(String answer_return_no) {
		this.answer_return_no = answer_return_no;
	}

	public String getAnswer_return_content() {
		return answer_return_content;
	}

	public void setAnswer_return_content(String answer_return_content) {
		this.answer_return_content = answer_return_content;
	}
	
	public int getAnswer_type() {
		return answer_type;
	}
	public void setAnswer_type(int answer_type) {
		this.answer_type = answer_type;
	}
	public String getAnswer_no() {
		return answer_no;
	}
	public void setAnswer_no(String answer_no) {
		this.answer_no = answer_no;
	}
	public String getAnswer_content() {
		return answer_content;
	}
	public void setAnswer_content(String answer_content) {
		this.answer_content = answer_content;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(answer_no);
		out.writeString(answer_content);
		out.writeInt(answer_type);
		out.writeString(answer_return_no);
		out.writeString(answer_return_content);
		out.writeInt(successReturn ? 1 : 0);
	}
	public Channel_Province_Ignore(Parcel in){
		answer_no = in.readString();
		answer_content = in.readString();
		answer_type = in.readInt();
		answer_return_no = in.readString();
		answer_return_content = in.readString();
		successReturn = in.readInt() != 0;
	}
	public Channel_Province_Ignore(){
		
	}
	public static final Parcelable.Creator<Channel_Province_Ignore> CREATOR = new Parcelable.Creator<Channel_Province_Ignore>() {
		public Channel_Province_Ignore createFromParcel(Parcel in) {
			return new Channel_Province_Ignore(in);
		}
		public Channel_Province_Ignore[] newArray(int size) {
			return new Channel_Province_Ignore[size];
		}
	};
	
}
