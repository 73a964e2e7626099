/*
 * Holds a column's id and name and passes them through a Parcel as two strings.
 */
package edu.whty.net.article.models;

import android.os.Parcel;
import android.os.Parcelable;

/** A column of the school's space that articles are contributed to. */
public class ArticleColumn implements Parcelable {
	private String id;
	private String name;

	public ArticleColumn(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
	}

	public static final Creator<ArticleColumn> CREATOR = new Creator<ArticleColumn>() {
		@Override
		public ArticleColumn createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the first string read becomes the id and
			// the second the name, matching writeToParcel.
			return new ArticleColumn(in.readString(), in.readString());
		}

		@Override
		public ArticleColumn[] newArray(int size) {
			return new ArticleColumn[size];
		}
	};
}
