/*
 * Fills a list with one row per JSON app record, showing its name, package name, an icon fetched
 * through the shared image loader, and a status image. getView reuses row views through a
 * ViewHolder kept as the view's tag, reads the record at the given position and fills the row from
 * it.
 */
package dl.car.frames.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dl.car.frames.R;

/** 
 * 自主开关广告页
 */
public class AppAdListAdapter extends BaseAdapter {

	/**
	 * Reassigned on each getView call; if reading the record fails, the previous row's record (or
	 * null on the first call) stays in place.
	 */
	private JSONObject currentApp = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private JSONArray apps;
	private LayoutInflater l_Inflater;
	private Context context;
	
	public AppAdListAdapter(Context context, JSONArray apps) {
		// 获取视图布局器
		this.apps = apps;
		l_Inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	public int getCount() {
		// 返回APP数量
		return apps.length();
	}

	/**
	 * Rows are read from apps by position inside getView, so no item or id is exposed here.
	 */
	public Object getItem(int arg0) {
		return null;
	}
	
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder = null;
	   	
		if(convertView == null)
	    {
			
			convertView = l_Inflater.inflate(R.layout.appad_list_item, null);

			holder = new ViewHolder();
			
			holder.appNameView = (TextView) convertView.findViewById(R.id.appad_line_appName);
			holder.packageNameView = (TextView) convertView.findViewById(R.id.appad_line_packageName);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.appad_line_appImage);
			holder.statusImage = (ImageView) convertView.findViewById(R.id.appad_line_status);
		
			
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		
    }
    else
    {
    			holder = (ViewHolder) convertView.getTag();	

    }
	    
		// 获取app信息 
		try {
			currentApp = apps.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			holder.appNameView.setText(currentApp.getString("app_name"));
		} catch (JSONException e) {
			// Blanking the text keeps a recycled row from showing the previous app's name.
			holder.appNameView.setText("");
			e.printStackTrace();
		}
		try {
			holder.packageNameView.setText(currentApp.getString("p_name"));
		} catch (JSONException e) {
			holder.packageNameView.setText("");
			e.printStackTrace();
		}
		
		String icon_url = null;
		try {
			icon_url = currentApp.getString("icon_url");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Compares the shown text, so a missing p_name (blank) gets the enable image, while a
		// p_name equal to this app's own package gets appad_disable.
		if(holder.packageNameView.getText().toString().equals(context.getPackageName()) ){
			holder.statusImage.setImageResource(R.drawable.appad_disable);
		}else{
			holder.statusImage.setImageResource(R.drawable.appad_enable);
		}
		
		imageLoader.displayImage(icon_url, holder.iconImage); // 显示图片
		return convertView;
	}
	
	class ViewHolder
    {
        TextView appNameView;
        TextView packageNameView;
        ImageView statusImage;
        ImageView iconImage;
    }
}
