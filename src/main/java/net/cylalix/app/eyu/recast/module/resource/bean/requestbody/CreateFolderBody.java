package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

/**
 * A new folder under a catalogue of the net disk.
 */
public class CreateFolderBody {
	private String userId;
	private String parentCatalogId;
	private String catalogName;

	public CreateFolderBody(String userId, String parentCatalogId, String catalogName) {
		this.userId = userId;
		this.parentCatalogId = parentCatalogId;
		this.catalogName = catalogName;
	}
}
