/*
 * Shows one page of the resources screen, either the net disk or the provincial list, as chosen by
 * the "type" argument. For the net disk, load fetches the whole folder tree into catalogs, and
 * open then fetches one folder's files; rows holds that folder's subfolders followed by its files.
 * For the provincial list, loadProvincial appends pages of PAGE_SIZE items and ends rows with the
 * MORE string while more remain. Every request goes through call, which shows the busy dialog and
 * passes a successful reply to a Done callback. Every change to the disk goes through change,
 * which reloads the page afterward.
 */
package net.cylalix.app.eyu.recast.module.resource;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.RxBaseFragment;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.api.service.GatewayService;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CmsAddcollectsBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CreateFolderBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.DelDiskResBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.GetPlayPrevAndThumbUrlBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.MoveFilesBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.PersonalDiskBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.ProvincialResourcesBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryDiskResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.RemoveCatalogBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.RenameFolderBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.CmsResource;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.GetPlayPrevAndThumbUrlResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.PersonalDiskResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.PersonalDiskResult.Catalog;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.ProvincialResourcesResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryDiskResourceResult;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;

/**
 * A page of the resources screen: the user's net disk folder by folder
 * (Resources.RESOURCE_TYPR_NETDISK), or the education bureau's resources page by page
 * (RESOURCE_TYPR_PROVINCIAL). A row shows the icon of its file type and, once collected, the
 * collect tag; a tap opens a folder or the resource's preview, a long tap offers what can be done
 * with the row.
 */
public class ResourcesListFragment extends RxBaseFragment {
	static final int PAGE_SIZE = 10;
	/**
	 * MORE is stored in rows itself as a marker row. A row that is neither a Catalog nor a
	 * CmsResource is treated as this load-more row on tap and is ignored on long tap.
	 */
	private static final String MORE = "加载更多";
	/**
	 * actions compares against these labels to decide what to do, so the dialog text and its
	 * branch share one string.
	 */
	private static final String RENAME = "重命名", DELETE = "删除", COLLECT = "收藏", MOVE = "移动到…";
	private int type;
	private String format = "";
	private List<Catalog> catalogs = new ArrayList<Catalog>();
	/**
	 * current is set only after a folder's contents arrive, so a failed open leaves the previous
	 * folder in place.
	 */
	private Catalog current;
	/**
	 * pageNo is the last provincial page that loaded; tapping MORE asks for pageNo + 1.
	 */
	private int pageNo;
	/**
	 * rows is the adapter's backing list, so edits appear after notifyDataSetChanged and positions
	 * match the adapter.
	 */
	private final List<Object> rows = new ArrayList<Object>();
	private ArrayAdapter<Object> adapter;
	private TextView path;
	private TextView empty;

	static ResourcesListFragment newInstance(int type) {
		ResourcesListFragment page = new ResourcesListFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		page.setArguments(args);
		return page;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_resources_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		type = getArguments().getInt("type");
		path = findViewById(R.id.res_path);
		empty = findViewById(R.id.res_empty);
		ListView list = findViewById(R.id.res_list);
		list.setEmptyView(empty);
		adapter = new ArrayAdapter<Object>(getContext(), android.R.layout.simple_list_item_1, rows) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				Object item = rows.get(position);
				// icon stays 0 for the MORE row, and 0 means no drawable, so a recycled view does
				// not keep an icon from an earlier row.
				int icon = 0;
				if (item instanceof Catalog) {
					row.setText(((Catalog) item).getCatalogName());
					icon = R.drawable.type_folder;
				} else if (item instanceof CmsResource) {
					CmsResource r = (CmsResource) item;
					row.setText(r.isCollect() ? Resources.addCollectTag(getContext(), r.getTitle()) : r.getTitle());
					icon = Resources.getResourceIcon(r.getFileExt());
				}
				row.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
				return row;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = rows.get(position);
				if (item instanceof Catalog) {
					open((Catalog) item);
				} else if (item instanceof CmsResource) {
					preview((CmsResource) item);
				} else {
					loadProvincial(pageNo + 1);
				}
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				actions(rows.get(position));
				return true;
			}
		});
		path.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This goes one folder up. At the root the parent id is empty, so catalog returns
				// the root itself and the root is reloaded.
				Catalog up = catalog(current.getParentId());
				if (up != null) {
					open(up);
				}
			}
		});
		load();
	}

	/** Loads the page again: the disk's folders and the open folder, or the first page. */
	void load() {
		// load is also called from filter, change and the uploads listener, which can happen while
		// no view exists, and then there is nothing to fill.
		if (getView() == null) {
			return;
		}
		if (type == Resources.RESOURCE_TYPR_PROVINCIAL) {
			loadProvincial(1);
			return;
		}
		call(gateway().personalDisk(new PersonalDiskBody(userId())), new Done<PersonalDiskResult>() {
			@Override
			public void ok(PersonalDiskResult result) {
				catalogs = result.getData();
				// catalogs now holds new objects, so the open folder is looked up again by id. If
				// it is gone, or nothing was open yet, catalog("") gives the first catalogue with
				// an empty parent id.
				Catalog open = current == null ? null : catalog(current.getCatalogId());
				open(open != null ? open : catalog(""));
			}
		});
	}

	/** Shows only resources of the format ("" for all). */
	void filter(String format) {
		this.format = format;
		load();
	}

	/** The open folder of the net disk (null before the disk has loaded). */
	String folderId() {
		// The main fragment uses this as the target of uploads and new folders; it is null until
		// the first open succeeds.
		return current == null ? null : current.getCatalogId();
	}

	String folderName() {
		return current == null ? "" : pathOf(current);
	}

	void createFolder(String name) {
		if (name.isEmpty()) {
			Toast.makeText(getContext(), "请输入文件夹名称", Toast.LENGTH_SHORT).show();
			return;
		}
		change(gateway().createFolder(new CreateFolderBody(userId(), folderId(), name)), "新建成功");
	}

	private void open(final Catalog folder) {
		call(gateway().queryDiskResource(new QueryDiskResourceBody(userId(), folder.getCatalogId(), format)),
				new Done<QueryDiskResourceResult>() {
					@Override
					public void ok(QueryDiskResourceResult result) {
						current = folder;
						rows.clear();
						for (Catalog c : catalogs) {
							// Subfolders come from the catalogs list kept by the last load, not
							// from this request.
							if (c.getParentId().equals(folder.getCatalogId())) {
								rows.add(c);
							}
						}
						rows.addAll(result.getData());
						path.setText(pathOf(folder));
						path.setVisibility(View.VISIBLE);
						show("暂无资源");
					}
				});
	}

	private void loadProvincial(final int page) {
		call(gateway().listZJResourcePage(new ProvincialResourcesBody(userId(), page, PAGE_SIZE, format)),
				new Done<ProvincialResourcesResult>() {
					@Override
					public void ok(ProvincialResourcesResult result) {
						// Page 1 comes from load or filter, so it replaces the rows; later pages
						// append to them.
						if (page == 1) {
							rows.clear();
						}
						// The marker is removed before appending so it stays last. With total 23:
						// page 1 gives 10 rows plus MORE, page 2 gives 20 plus MORE, and page 3
						// gives 23 with no MORE.
						rows.remove(MORE);
						rows.addAll(result.getData().getList());
						pageNo = page;
						if (rows.size() < result.getData().getTotal()) {
							rows.add(MORE);
						}
						show("暂无资源");
					}
				});
	}

	private void actions(final Object item) {
		final String[] names;
		if (item instanceof Catalog) {
			names = new String[] {RENAME, DELETE};
		} else if (item instanceof CmsResource) {
			// Provincial resources can only be collected; net-disk resources can also be moved and
			// deleted.
			names = type == Resources.RESOURCE_TYPR_NETDISK ? new String[] {COLLECT, MOVE, DELETE} : new String[] {COLLECT};
		} else {
			return;
		}
		new AlertDialog.Builder(getContext()).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (names[which].equals(RENAME)) {
					rename((Catalog) item);
				} else if (names[which].equals(COLLECT)) {
					collect((CmsResource) item);
				} else if (names[which].equals(MOVE)) {
					move((CmsResource) item);
				} else if (item instanceof Catalog) {
					change(gateway().removeCatalog(new RemoveCatalogBody(userId(), ((Catalog) item).getCatalogId())), "删除成功");
				} else {
					change(gateway().delDiskRes(new DelDiskResBody(userId(),
							Collections.singletonList(((CmsResource) item).getResId()))), "删除成功");
				}
			}
		}).show();
	}

	private void rename(final Catalog folder) {
		final EditText input = new EditText(getContext());
		input.setText(folder.getCatalogName());
		new AlertDialog.Builder(getContext()).setTitle(RENAME).setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						change(gateway().renameFolder(new RenameFolderBody(userId(), folder.getCatalogId(),
								input.getText().toString().trim())), "重命名成功");
					}
				}).setNegativeButton("取消", null).show();
	}

	private void move(final CmsResource resource) {
		final List<Catalog> targets = new ArrayList<Catalog>();
		List<String> names = new ArrayList<String>();
		for (Catalog c : catalogs) {
			// This compares by identity with current, which open takes from the same catalogs
			// list, so the open folder is not offered. targets and names stay index-aligned for
			// the click.
			if (c != current) {
				targets.add(c);
				names.add(pathOf(c));
			}
		}
		new AlertDialog.Builder(getContext()).setTitle(MOVE)
				.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						change(gateway().moveFiles(new MoveFilesBody(userId(), Collections.singletonList(resource.getResId()),
								targets.get(which).getCatalogId())), "移动成功");
					}
				}).show();
	}

	private void collect(final CmsResource resource) {
		call(gateway().addOwnerCollects(new CmsAddcollectsBody(userId(), resource.getResId())), new Done<BaseResponseResult>() {
			@Override
			public void ok(BaseResponseResult result) {
				// The flag is set locally instead of reloading, and only the row text changes to
				// carry the collect tag.
				resource.setCollect(true);
				adapter.notifyDataSetChanged();
				Toast.makeText(getContext(), "收藏成功", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void preview(CmsResource resource) {
		call(gateway().getPlayPrevAndThumbUrl(new GetPlayPrevAndThumbUrlBody(resource.getResId())),
				new Done<GetPlayPrevAndThumbUrlResult>() {
					@Override
					public void ok(GetPlayPrevAndThumbUrlResult result) {
						Intent intent = new Intent(getContext(), X5BrowserActivity.class);
						intent.putExtra("url", result.getData().getPlayUrl());
						startActivity(intent);
					}
				});
	}

	/** A change of the net disk: on success its text, and the page again. */
	private <T extends BaseResponseResult> void change(Flowable<T> request, final String done) {
		call(request, new Done<T>() {
			@Override
			public void ok(T result) {
				Toast.makeText(getContext(), done, Toast.LENGTH_SHORT).show();
				// Any successful change reloads the page, so the new state comes from the server.
				load();
			}
		});
	}

	private interface Done<T> {
		void ok(T result);
	}

	/** Sends the request with the busy dialog; a refusal or a failure shows its reason. */
	private <T extends BaseResponseResult> void call(Flowable<T> request, final Done<T> done) {
		// The busy dialog is dismissed on both the reply path and the error path.
		showLoadingDialog();
		HttpApi.bindLifeCycle(this, request).subscribe(new BaseSubscriber<T>() {
			@Override
			public void doOnNext(T result) {
				dismissLoadingDialog();
				// A reply with isSuccess false counts as a refusal: its message is shown as a
				// toast and also becomes the empty-list text.
				if (result.isSuccess()) {
					done.ok(result);
				} else {
					fail(result.getMessage());
				}
			}

			@Override
			public void onError(Throwable t) {
				super.onError(t);
				dismissLoadingDialog();
				fail("网络异常，请稍后重试");
			}
		});
	}

	private void fail(String reason) {
		Toast.makeText(getContext(), reason, Toast.LENGTH_SHORT).show();
		// The reason replaces the empty-list text, which shows only while rows is empty.
		show(reason);
	}

	/** The rows as they are now; with none, the text. */
	private void show(String none) {
		empty.setText(none);
		adapter.notifyDataSetChanged();
	}

	private Catalog catalog(String id) {
		for (Catalog c : catalogs) {
			// && binds tighter than ||, so a catalogue matches by its id, or, when id is empty, as
			// the first catalogue whose parent id is empty. id must not be null.
			if (id.equals(c.getCatalogId()) || id.isEmpty() && c.getParentId().isEmpty()) {
				return c;
			}
		}
		return null;
	}

	/** "我的网盘 / 教案 / 一单元". */
	private String pathOf(Catalog folder) {
		Catalog up = catalog(folder.getParentId());
		// The path is built by recursion up through parents, joined with " / ". It stops at a
		// folder with an empty parent id, or one whose parent is not in catalogs; a root "A" with
		// child "B" gives "A / B".
		return folder.getParentId().isEmpty() || up == null ? folder.getCatalogName()
				: pathOf(up) + " / " + folder.getCatalogName();
	}

	private String userId() {
		return getJyUser().getPersonid();
	}

	private GatewayService gateway() {
		// The service is fetched on each call rather than kept in a field.
		return HttpApi.Instanse().getCmsGatewayService();
	}
}
