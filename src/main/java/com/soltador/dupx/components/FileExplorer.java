/*
 * Lets the user browse storage folders in dialogs, keeping all state in static fields shared by
 * the loaders and the click listeners. One flow pairs loadFileList(Context) with
 * showFileExploreDialog(ctx, id), building an ArrayAdapter list and opening a fresh dialog on each
 * folder change. The other, showFileExploreDialog(ctx, isjson), shows storage tabs and refreshes a
 * RecyclerView in place through the three-argument loadFileList. Both keep the current folder in
 * _filePath and the entered folder names in backStack, and both add an "Up" row when away from the
 * root.
 */
package com.soltador.dupx.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.soltador.dupx.R;
import com.soltador.dupx.adapter.FileExplorerAdapter;
import com.soltador.dupx.app.AppManager;
import com.soltador.dupx.model.FileListModel;
import com.soltador.dupx.util.RecyclerItemClickListener;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class FileExplorer {


	/**
	 * Only id the older dialog handles; any other id yields a dialog with no title or list.
	 */
	private static final int DIALOG_LOAD_FILE_ID = 1000;

	/**
	 * Name of the row last tapped, relative to _filePath.
	 */
	private static String _selectedFile;

	private static ArrayList<FileListModel> fileListItem;
	private static FileBean[] _itemfileList;
	private static  ListAdapter _fileListAdapter;
	private static File _filePath;
	
	// Json File
	static File jsonPath;
	/**
	 * True while at a storage root; while it is false, the loaders put an "Up" row at index 0.
	 */
	private static Boolean firstLvl = true;

	/**
	 * Names of folders entered, in order; each "Up" pops one and cuts it off the path.
	 */
	private static ArrayList<String> backStack;

	private static RecyclerView recyclerViewFileList;
	private static TextView txtInternal,txtSdcard,txtOtg;
	private static Button iconInternal,iconSdcard,iconOtg;

	/**
	 * Root folder of each storage tab; null when that storage is absent.
	 */
	static File filePathInternal,filePathSD, filePathOTG;

	/**
	 * Needs _filePath already set, as only the click handlers and the three-argument loader assign
	 * it. Entries keep the order File.list gives, unsorted, each with a file icon unless it is a
	 * folder.
	 */
	public static void loadFileList(Context ctx) {

		if (_filePath.exists()) {
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					File sel = new File(dir, filename);
					return (sel.isFile() || sel.isDirectory()) && !sel.isHidden();
				}
			};
			
			
			String[] fList = _filePath.list(filter);
			// An unreadable folder lists as null and is shown empty.
			if (fList == null) fList = new String[0];

			
			// Convert into file path
			_itemfileList = new FileBean[fList.length];
			for (int i = 0; i < fList.length; i++) {
				
				_itemfileList[i] = new FileBean(fList[i], R.drawable.file_icon);

				// Convert into File Path
				File sel = new File(_filePath, fList[i]);

				// Set drawables
				if (sel.isDirectory()) {
					_itemfileList[i].icon = R.drawable.directory_icon;
				}
			}

			if (!firstLvl) {
				// Copies into an array one longer, shifted right by one, so slot 0 can hold the
				// "Up" row.
				FileBean temp[] = new FileBean[_itemfileList.length + 1];
				for (int i = 0; i < _itemfileList.length; i++) {
					temp[i + 1] = _itemfileList[i];
				}
				temp[0] = new FileBean("Up", R.drawable.directory_up);
				_itemfileList = temp;
			}
		} else {
			Log.e("Ex", "_filePath does not exist");
		}

		// Uses the platform dialog row layout; FileBean.toString supplies each row's text.
		_fileListAdapter = new ArrayAdapter<FileBean>(ctx, android.R.layout.select_dialog_item, android.R.id.text1, _itemfileList) {
			public View getView(int position, View convertView, ViewGroup parent) {

				View view = super.getView(position, convertView, parent);
				TextView textView = (TextView) view.findViewById(android.R.id.text1);
				textView.setCompoundDrawablesWithIntrinsicBounds(_itemfileList[position].icon, 0, 0, 0);

				// Converts 5 dp to pixels, rounding down after adding 0.5: density 2.0 gives 10.5,
				// cast to 10.
				int drawablePadding = (int) (5 * ctx.getResources().getDisplayMetrics().density + 0.5f);
				textView.setCompoundDrawablePadding(drawablePadding);
				return view;
			}
		};
	}

	public static Dialog showFileExploreDialog(final Context ctx, int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		// With nothing loaded it returns an empty dialog that is not shown.
		if (_itemfileList == null) {
			Log.e("Ex", "No files loaded");
			return builder.create();
		}


		switch (id){

			/**
			 *DIALOG LOAD FILE DIALOG
			 */
			case DIALOG_LOAD_FILE_ID:
			{
				builder.setTitle("Choose your file");
				builder.setAdapter(_fileListAdapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// which counts the "Up" row too, so it lines up with _itemfileList.
						_selectedFile = _itemfileList[which].file;

						File sel = new File(_filePath + "/" + _selectedFile);

						// A folder tap pushes its name, loads it and replaces this dialog with a
						// new one built on the new list.
						if (sel.isDirectory()) {
							firstLvl = false;

							backStack.add(_selectedFile);

							// Load subdirecory

							_itemfileList = null;
							_filePath = new File(sel.getAbsolutePath());

							loadFileList(ctx);
							dialog.dismiss();
							showFileExploreDialog(ctx,DIALOG_LOAD_FILE_ID);

							Log.d("Ex", _filePath.getAbsolutePath());

						} else if (_selectedFile.equalsIgnoreCase("up") && !sel.exists()) {

							// The "Up" row has no real file behind it, so a real entry named "up"
							// takes the folder or file branch instead. Going up cuts the path at
							// the popped name: "/x/Docs" with "Docs" becomes "/x/".
							String s = backStack.remove(backStack.size() - 1);
							_filePath = new File(_filePath.toString().substring(0, _filePath.toString().lastIndexOf(s)));

							_itemfileList = null;

							// An empty stack means the root is reached again, so no "Up" row is
							// added.
							if (backStack.isEmpty()) {
								firstLvl = true;
							}

							loadFileList(ctx);
							dialog.dismiss();
							showFileExploreDialog(ctx,DIALOG_LOAD_FILE_ID
							);

						} else {

							// Any other tap picks a file and records it in jsonPath; a name
							// without ".json" gets a warning dialog on top.
							jsonPath=new File(_filePath.getAbsolutePath()+"//"+_selectedFile);
							Log.d("txtPath: ", jsonPath.getPath() + "");

							if(!_selectedFile.contains(".json")){
								AlertDialog.Builder builders = new AlertDialog.Builder(ctx);
								builders.setTitle("Warning");
								builders.setMessage("Please select only Json File");
								builders.setCancelable(true);
								builders.setPositiveButton("OK",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										dialog.cancel();
									}
								});
								AlertDialog alert = builders.create();
								alert.show();


							}

						}
					}
				});
			}
		}

		return builder.show();

	}

	/**
	 * Builds the tab dialog anew on each call and resets navigation to the first storage root.
	 * getStorageDirectories must return at least one entry, since entry 0 is read as internal
	 * storage.
	 */
	public static void showFileExploreDialog(final Context ctx,final boolean isjson){
		AlertDialog.Builder builder=new AlertDialog.Builder(ctx);

		firstLvl = true;
		backStack = new ArrayList<>();

		filePathInternal=null;
		filePathSD=null;
		filePathOTG=null;

		builder.setTitle(isjson?ctx.getString(R.string.txt_selectjson):"Select Folder");

		// The context has to be an Activity for this cast.
		View dialogView =((Activity) ctx).getLayoutInflater().inflate(R.layout.dialog_file_explorer, null);

		builder.setView(dialogView);
		builder.setCancelable(true);

		recyclerViewFileList= (RecyclerView) dialogView.findViewById(R.id.file_explorer_list);

		LinearLayout layoutInternal= (LinearLayout) dialogView.findViewById(R.id.layout_internal);
		LinearLayout layoutSdcard= (LinearLayout) dialogView.findViewById(R.id.layout_sdcard);
		LinearLayout layoutOtg= (LinearLayout) dialogView.findViewById(R.id.layout_otg);

		txtInternal= (TextView) dialogView.findViewById(R.id.txt_internal);
		txtSdcard= (TextView) dialogView.findViewById(R.id.txt_sdcard);
		txtOtg= (TextView) dialogView.findViewById(R.id.txt_otg);

		iconInternal= (Button) dialogView.findViewById(R.id.icon_internal);
		iconSdcard= (Button) dialogView.findViewById(R.id.icon_sdcard);
		iconOtg= (Button) dialogView.findViewById(R.id.icon_otg);

		View divSdcard = dialogView.findViewById(R.id.divsdcard);
		View divOTG = dialogView.findViewById(R.id.divotg);

		recyclerViewFileList.setLayoutManager(new LinearLayoutManager(ctx));
		recyclerViewFileList.setHasFixedSize(false);

		builder.setNegativeButton(R.string.txt_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		ArrayList<String> storage = AppManager.getStorageDirectories(ctx);

		loadFileList(ctx, new File(storage.get(0)), isjson);

		divSdcard.setVisibility(View.GONE);
		divOTG.setVisibility(View.GONE);

		layoutSdcard.setVisibility(View.GONE);
		layoutOtg.setVisibility(View.GONE);

		// Runs only after the tab views are found, since it writes to them.
		resetUI(ctx);

		filePathInternal = new File(storage.get(0));

		iconInternal.setBackgroundResource(R.drawable.icon_mobile_selected);
		txtInternal.setTextColor(ContextCompat.getColor(ctx, R.color.colorAccent));

		for (int i=1; i<storage.size(); i++) {

			// Entries containing "otg:/" become the OTG tab and any other the SD card tab; with
			// several of one kind, the last one wins.
			if (storage.get(i).contains("otg:/")){
				filePathOTG = new File(storage.get(i));

				divOTG.setVisibility(View.VISIBLE);
				layoutOtg.setVisibility(View.VISIBLE);

			}else{
				filePathSD = new File(storage.get(i));

				divSdcard.setVisibility(View.VISIBLE);
				layoutSdcard.setVisibility(View.VISIBLE);


			}

		}


		// Same navigation as the older dialog, but the list reloads into the same RecyclerView
		// instead of opening a new dialog; position indexes fileListItem, "Up" row included.
		recyclerViewFileList.addOnItemTouchListener(new RecyclerItemClickListener(ctx, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

				_selectedFile = fileListItem.get(position).getFile();

				File sel = new File(_filePath + "/" + _selectedFile);

				if (sel.isDirectory()) {
					firstLvl = false;

					backStack.add(_selectedFile);

					// Load subdirecory

					_filePath = new File(sel.getAbsolutePath());

					loadFileList(ctx, _filePath, isjson);

				} else if (_selectedFile.equalsIgnoreCase("up") && !sel.exists()) {

					// Cuts the path at the last occurrence of the popped name, as the older dialog
					// does.
					String s = backStack.remove(backStack.size() - 1);
					_filePath = new File(_filePath.toString().substring(0, _filePath.toString().lastIndexOf(s)));

					if (backStack.isEmpty()) {
						firstLvl = true;
					}

					loadFileList(ctx, _filePath, isjson);
				}
			}
		}));

		// Switching tabs clears the back stack, so browsing restarts at that storage root.
		layoutInternal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetUI(ctx);

				iconInternal.setBackgroundResource(R.drawable.icon_mobile_selected);
				txtInternal.setTextColor(ContextCompat.getColor(ctx, R.color.colorAccent));

				loadFileList(ctx, filePathInternal, isjson);
			}
		});

		// The SD tab is visible only when an SD entry was found, so filePathSD is set by the time
		// this runs.
		layoutSdcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetUI(ctx);

				iconSdcard.setBackgroundResource(R.drawable.icon_sdcard_selected);
				txtSdcard.setTextColor(ContextCompat.getColor(ctx, R.color.colorAccent));

				loadFileList(ctx, filePathSD, isjson);
			}
		});

		layoutOtg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetUI(ctx);

				iconOtg.setBackgroundResource(R.drawable.icon_otg_selected);
				txtOtg.setTextColor(ContextCompat.getColor(ctx, R.color.colorAccent));

				loadFileList(ctx, filePathOTG, isjson);
			}
		});

		builder.create().show();


	}

	/**
	 * Resets navigation to the root and greys out all three tabs; each caller then highlights the
	 * chosen tab.
	 */
	private static void resetUI(Context context) {

		backStack.clear();
		firstLvl = true;

		iconInternal.setBackgroundResource(R.drawable.icon_mobile);
		txtInternal.setTextColor(ContextCompat.getColor(context,R.color.colorGrayDark));

		iconSdcard.setBackgroundResource(R.drawable.icon_sdcard);
		txtSdcard.setTextColor(ContextCompat.getColor(context,R.color.colorGrayDark));

		iconOtg.setBackgroundResource(R.drawable.icon_otg);
		txtOtg.setTextColor(ContextCompat.getColor(context,R.color.colorGrayDark));
	}

	/**
	 * Makes filePath the current folder and replaces the RecyclerView adapter with a fresh list of
	 * its entries. A missing folder gives an empty list, without an "Up" row.
	 */
	private static void loadFileList(Context ctx, File filePath, boolean isjson) {

		_filePath = filePath;

		fileListItem = new ArrayList<FileListModel>();

		if (filePath.exists()) {

			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					File sel = new File(dir, filename);
					return (sel.isFile() || sel.isDirectory()) && !sel.isHidden();
				}
			};

			String[] fList = filePath.list(filter);
			// An unreadable folder lists as null and is shown empty.
			if (fList == null) fList = new String[0];
			// Sorts by String order, which is case-sensitive: "Zeta" comes before "alpha".
			Arrays.sort(fList);

			// when isjson is set, list only json files and folders
			for (int i = 0; i < fList.length; i++) {

				FileListModel fileListModel = new FileListModel();

				File sel = new File(filePath, fList[i]);

				if (fList[i] != null && !fList[i].isEmpty()) {
					// Every row starts with the folder icon, and only a kept JSON file switches
					// it, so without isjson plain files also show the folder icon.
					fileListModel.setIcon(R.drawable.icon_folder);
					if (!isjson) {
						fileListModel.setFile(fList[i]);
						fileListItem.add(fileListModel);
					} else if ((sel.isFile() && sel.getName().toLowerCase().contains(".json")) || sel.isDirectory()) {
						// Reached by any folder and by any file whose lowercased name contains
						// ".json", so "a.JSON" is kept while "b.txt" is dropped.
						fileListModel.setFile(fList[i]);
						if (!sel.isDirectory()) {
							fileListModel.setIcon(R.drawable.icons_json);
						}

						fileListItem.add(fileListModel);
					}
				}


			}

			if (!firstLvl) {
				// The "Up" row goes first, which shifts the positions of all the rows after it by
				// one.
				fileListItem.add(0, new FileListModel("Up", R.drawable.icon_return));
			}
		} else {
			Log.e("Ex", "_filePath does not exist");
		}

		FileExplorerAdapter fileExplorerAdapter = new FileExplorerAdapter(ctx, fileListItem, isjson);
		recyclerViewFileList.setAdapter(fileExplorerAdapter);
	}


	/**
	 * One row of the older dialog, holding the entry name and its drawable id; toString returns
	 * the name, which ArrayAdapter shows as the row text.
	 */
	private static class FileBean{

		public String file;
		public int icon;

		public FileBean(String file, Integer drawableId){
			this.file = file;
			this.icon = drawableId;
		}

		public String toString(){
			return file;
		}
	}
}
