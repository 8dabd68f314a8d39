/*
 * Shows an icon, chosen by the mode string fixed at construction, in place of the cursor's _id
 * column.
 */
package net.lorneno.android.cloudcam.demo.time;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import net.lorneno.android.cloudcam.demo.R;

public class IconBinder implements SimpleCursorAdapter.ViewBinder {

  String mode;
 
  public IconBinder(String mode) {
	this.mode = mode;
  }
  
  @Override
  public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
    boolean result = false;
    int id = cursor.getColumnIndex("_id");
    
    // Returning false for any other column lets the adapter bind it itself.
    if(id == columnIndex){
    	ImageView imgView = (ImageView) view;
    	if("snapshot".equals(this.mode)){
    		imgView.setImageResource(R.drawable.photo_camera);
    	}else if("sleep".equals(this.mode)){
    		imgView.setImageResource(R.drawable.shut_down);
    	}else if("mjpeg".equals(this.mode)){
    		imgView.setImageResource(R.drawable.play);
    	}else if("video".equals(this.mode)){
    		imgView.setImageResource(R.drawable.video_camera);
    	}
    	result = true;
    }
    
    return result;
  }
}
