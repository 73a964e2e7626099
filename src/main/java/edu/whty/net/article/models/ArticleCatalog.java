/*
 * Carries one catalog entry between components as a Parcelable; writeToParcel and CREATOR move the
 * six fields in the same fixed order.
 */
package edu.whty.net.article.models;

import android.os.Parcel;
import android.os.Parcelable;

/** An article category: top ones have parentid 0; checked 1 marks the one chosen. */
public class ArticleCatalog implements Parcelable {
	private int id;
	private int parentid;
	private String title;
	private int order;
	private int checked;
	private int mainCatalog;

	/**
	 * The empty constructor lets CREATOR build an instance and then fill its private fields
	 * directly.
	 */
	public ArticleCatalog() {
	}

	public int getId() {
		return id;
	}

	public int getParentid() {
		return parentid;
	}

	public String getTitle() {
		return title;
	}

	public int getOrder() {
		return order;
	}

	public int getChecked() {
		return checked;
	}

	public void setChecked(int checked) {
		this.checked = checked;
	}

	public void setMainCatalog(int mainCatalog) {
		this.mainCatalog = mainCatalog;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(parentid);
		dest.writeString(title);
		dest.writeInt(order);
		dest.writeInt(checked);
		dest.writeInt(mainCatalog);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
	 * field means changing both, or values land in the wrong fields.
	 */
	public static final Creator<ArticleCatalog> CREATOR = new Creator<ArticleCatalog>() {
		@Override
		public ArticleCatalog createFromParcel(Parcel in) {
			ArticleCatalog c = new ArticleCatalog();
			c.id = in.readInt();
			c.parentid = in.readInt();
			c.title = in.readString();
			c.order = in.readInt();
			c.checked = in.readInt();
			c.mainCatalog = in.readInt();
			return c;
		}

		@Override
		public ArticleCatalog[] newArray(int size) {
			return new ArticleCatalog[size];
		}
	};
}
