package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

/**
 * Registers an uploaded file (fileId, fileUrl of the cloud store) as a resource of a catalogue.
 */
public class CreateDiskResourceBody {
	private String userId;
	private String catalogId;
	private String title;
	private String fileExt;
	private String format;
	private String fileId;
	private String fileUrl;

	public CreateDiskResourceBody(String userId, String catalogId, String title, String fileExt, String format, String fileId, String fileUrl) {
		this.userId = userId;
		this.catalogId = catalogId;
		this.title = title;
		this.fileExt = fileExt;
		this.format = format;
		this.fileId = fileId;
		this.fileUrl = fileUrl;
	}
}
