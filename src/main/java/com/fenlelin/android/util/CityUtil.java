/*
 * Each public query calls column, which reads city.txt from the start and collects one field,
 * either from every line or only from lines whose key field equals the given value.
 */
package com.fenlelin.android.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Provinces, their cities and the cities' districts, read from the assets file city.txt
 * (one "province,city,district" a line), each name once in file order.
 */
public class CityUtil {

	private static ArrayList<String> column(Context context, int key, String keyValue, int column) throws Exception {
		ArrayList<String> list = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("city.txt"), "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null) {
			String[] parts = line.split(",");
			// Lines that do not split into exactly three parts are skipped, and a key of -1
			// accepts every line. The contains check drops repeats but keeps first-seen order, so
			// two lines with the same province and different cities give that province once.
			if (parts.length == 3 && (key < 0 || parts[key].equals(keyValue)) && !list.contains(parts[column])) {
				list.add(parts[column]);
			}
		}
		reader.close();
		return list;
	}

	public static ArrayList<String> getProvinces(Context context) throws Exception {
		return column(context, -1, null, 0);
	}

	public static ArrayList<String> getTownsByProvince(Context context, String province) throws Exception {
		return column(context, 0, province, 1);
	}

	public static ArrayList<String> getCountyByTown(Context context, String town) throws Exception {
		return column(context, 1, town, 2);
	}
}
