/*
 * Maps rows of the categorie table to Category objects and back, and builds two in-memory
 * categories, home and favorites, that no method here stores. Each read opens its own
 * DatabaseHelperWrapper, walks a cursor over NewsDatabaseColumns.categoryColumns, copies five
 * columns through the setters, and closes the cursor and then the helper. saveAll writes a whole
 * list in one transaction on a worker thread that the caller waits for. Database reads leave type
 * null and iconResource 0; only the two factories set them.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public class Category {
	
	int id;
	String name;
	String iconUrl;
	int iconResource;
	String color;
	int important;
	
	/**
	 * Tells the home and favorites categories apart; no database read sets it.
	 */
	CategoryType type;
	
	public static enum CategoryType {
		PRIMA_PAGINA,
		PREFERITI
	};
	
	/**
	 * An empty table gives an empty list, not null.
	 */
	public static ArrayList<Category> loadAll(Context context) {
		DatabaseHelperWrapper dbHelper = new DatabaseHelperWrapper(context);
		dbHelper.open();
		
		ArrayList<Category> result = new ArrayList<Category>();
		
		Cursor c = dbHelper.query("categorie", NewsDatabaseColumns.categoryColumns, null, null, null, null, null, null);
		if(c.moveToFirst()) {
			do {
				Category category = new Category();
				
				category.setId(c.getInt(c.getColumnIndex("idCategoria")));
				category.setName(c.getString(c.getColumnIndex("nomeCategoria")));
				category.setIconUrl(c.getString(c.getColumnIndex("url_iconaCategoria")));
				category.setColor(c.getString(c.getColumnIndex("coloreCategoria")));
				category.setImportant(c.getInt(c.getColumnIndex("importantCategoria")));
				
				result.add(category);
			} while(c.moveToNext());
		}
		c.close();
		
		dbHelper.close();
		
		return result;
	}
	
	/**
	 * The caller blocks until the write ends, because the worker is joined right after start; if
	 * the join is interrupted the trace is printed and the method may return mid-write. A null
	 * context makes the worker do nothing.
	 */
	public static void saveAll(final Context context, final ArrayList<Category> categories) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				if(context != null) {
					DatabaseHelperWrapper dbHelper = new DatabaseHelperWrapper(context);
					dbHelper.open();
					SQLiteDatabase db = dbHelper.getDatabase();
					
					// With columns a, b and c the two loops give "INSERT OR REPLACE INTO categorie
					// ( a, b, c) VALUES ( ?, ?, ?)", with a comma after each entry but the last. A
					// row that clashes on a unique key replaces the old one.
					String insertSQL = "INSERT OR REPLACE INTO categorie (";
					for(int i = 0; i < NewsDatabaseColumns.categoryColumns.length; i++) {
						insertSQL += " " + NewsDatabaseColumns.categoryColumns[i] + ((i < NewsDatabaseColumns.categoryColumns.length - 1) ? "," : ")");
					}
					
					insertSQL += " VALUES (";
					for(int i = 0; i < NewsDatabaseColumns.categoryColumns.length; i++) {
						insertSQL += " ?" + ((i < NewsDatabaseColumns.categoryColumns.length - 1) ? "," : ")");
					}
					
					db.beginTransaction();
					
					SQLiteStatement stmt = db.compileStatement(insertSQL);
					
					for(int i = 0; i < categories.size(); i++) {
						// Positions 1 to 5 are bound by index, so categoryColumns must list id,
						// name, icon URL, color and important in this order. Null strings are
						// stored as empty text and the integers as their decimal text.
						stmt.bindString(1, String.valueOf(categories.get(i).getId()));
						stmt.bindString(2, (categories.get(i).getName() != null) ? categories.get(i).getName() : "");
						stmt.bindString(3, (categories.get(i).getIconUrl() != null) ? categories.get(i).getIconUrl() : "");
						stmt.bindString(4, (categories.get(i).getColor() != null) ? categories.get(i).getColor() : "");
						stmt.bindString(5, String.valueOf(categories.get(i).getImportant()));
						
						stmt.execute();
						// Empties the previous row's values before the statement is run for the
						// next category.
						stmt.clearBindings();
					}
					stmt.close();
					
					db.setTransactionSuccessful();
					db.endTransaction();
					
					db.close();
					dbHelper.close();
				}
			}
		});
		t.start();
		
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Not saved; it uses a drawable icon instead of an icon URL, and important is 1.
	 */
	public static Category createHomeCategory(Context context) {
		Category cat = new Category();
		
		cat.setId(0);
		cat.setName(context.getString(R.string.prima_pagina));
		cat.setIconUrl(null);
		cat.setIconResource(R.drawable.ic_prima_pagina);
		cat.setImportant(1);
		cat.setColor("#ffffff");
		cat.setType(CategoryType.PRIMA_PAGINA);
		
		return cat;
	}
	
	/**
	 * Both factories use id 0, so only type and the name, icon and important fields tell the two
	 * apart.
	 */
	public static Category createFavoritesCategory(Context context) {
		Category cat = new Category();
		
		cat.setId(0);
		cat.setName(context.getString(R.string.preferiti));
		cat.setIconUrl(null);
		cat.setIconResource(R.drawable.ic_preferiti);
		cat.setImportant(0);
		cat.setColor("#ffffff");
		cat.setType(CategoryType.PREFERITI);
		
		return cat;
	}
	
	/**
	 * With no matching row the new Category is still returned, with id 0 and null strings.
	 */
	public static Category loadById(Context context, int categoryId) {
		Category cat = new Category();
		
		DatabaseHelperWrapper dbHelper = new DatabaseHelperWrapper(context);
		dbHelper.open();
		
		Cursor c = dbHelper.query("categorie", NewsDatabaseColumns.categoryColumns, "idCategoria=" + String.valueOf(categoryId), null, null, null, null, null);
		if(c.moveToFirst()) {
			cat.setId(c.getInt(c.getColumnIndex("idCategoria")));
			cat.setName(c.getString(c.getColumnIndex("nomeCategoria")));
			cat.setIconUrl(c.getString(c.getColumnIndex("url_iconaCategoria")));
			cat.setColor(c.getString(c.getColumnIndex("coloreCategoria")));
			cat.setImportant(c.getInt(c.getColumnIndex("importantCategoria")));
		}
		c.close();
		
		dbHelper.close();
		
		return cat;
	}
	
	/**
	 * @return the iconUrl
	 */
	public String getIconUrl() {
		return iconUrl;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Refills this object in place; if no row matches, the fields keep their current values.
	 */
	public void reload(Context context, int categoryId) {
		DatabaseHelperWrapper dbHelper = new DatabaseHelperWrapper(context);
		dbHelper.open();
		
		Cursor c = dbHelper.query("categorie", NewsDatabaseColumns.categoryColumns, "idCategoria=" + String.valueOf(categoryId), null, null, null, null, null);
		if(c.moveToFirst()) {
			setId(c.getInt(c.getColumnIndex("idCategoria")));
			setName(c.getString(c.getColumnIndex("nomeCategoria")));
			setIconUrl(c.getString(c.getColumnIndex("url_iconaCategoria")));
			setColor(c.getString(c.getColumnIndex("coloreCategoria")));
			setImportant(c.getInt(c.getColumnIndex("importantCategoria")));
		}
		c.close();
		
		dbHelper.close();
	}
	
	/**
	 * @param type the type to set
	 */
	public void setType(CategoryType type) {
		this.type = type;
	}

	/**
	 * @param color the color to set
	 */
	public void setColor(String color) {
		this.color = color;
	}
	
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param important the important to set
	 */
	public void setImportant(int important) {
		this.important = important;
	}

	public int getImportant() {
		return important;
	}

	/**
	 * @param iconUrl the iconUrl to set
	 */
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * @param iconResource the iconResource to set
	 */
	public void setIconResource(int iconResource) {
		this.iconResource = iconResource;
	}

	/**
	 * @return the color
	 */
	public String getColor() {
		return color;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the iconResource
	 */
	public int getIconResource() {
		return iconResource;
	}

	/**
	 * @return the type
	 */
	public CategoryType getType() {
		return type;
	}
}
