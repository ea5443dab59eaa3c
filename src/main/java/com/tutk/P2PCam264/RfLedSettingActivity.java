/*
 * Sets custom LED behaviour for a target that is either a whole group (static mode is null) or a
 * single LED (mode set). launch stores the target and the main activity in static fields; when
 * mode is null it also stores the main screen's current group. Left and right switch between the
 * two groups or step through unassigned LEDs using the main screen's nextMode and previousMode;
 * each step refreshes the header and re-queries the target. Scene buttons send scene changes, and
 * the circular panel is split into four segments that send control codes. Requests set pending
 * bits 1, 2 and 4, with the same 25-second overlay timer as the main screen.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RfLedSettingActivity extends Activity
      implements View.OnClickListener, IRegisterIOTCListener {

   private ViewGroup progressContainer;
   private Runnable hideProgressTask;

   private Handler handler;

   byte pendingMask;

   public RfLedSettingActivity() {
      hideProgressTask = new RfLedSettingTimeoutTask(this);
      handler = new RfLedSettingHandler(this);
   }

   /**
    * Clears every bit without hiding the overlay and returns 0.
    */
   static byte resetPendingMask(RfLedSettingActivity activity) {
      activity.pendingMask = 0;
      return 0;
   }

   /**
    * Each call re-shows the overlay and restarts the 25-second timer.
    */
   private void addPendingFlag(byte flag) {
      pendingMask |= flag;
      if (pendingMask != 0) {
         showProgress(true);
      }
   }

   // hides the progress overlay once no request is pending any more
   static void clearPendingFlag(RfLedSettingActivity activity, byte flag) {
      byte cleared = (byte) (activity.pendingMask & flag);
      // Removes only the requested bits that are pending; the overlay hides when none remain.
      if (cleared != 0 && (activity.pendingMask = (byte) (cleared ^ activity.pendingMask)) == 0) {
         activity.showProgress(false);
      }
   }

   static void hideProgress(RfLedSettingActivity activity) {
      activity.showProgress(false);
   }

   static void changeScene(RfLedSettingActivity activity, int scene) {
      activity.sendSceneChange(scene);
   }

   /**
    * Slot 5 follows the five scene buttons, which use slots 0 to 4.
    */
   static int selectCustomSlot(RfLedSettingActivity activity) {
      activity.selectedSlot = 5;
      return 5;
   }

   // sends the control code for the touched panel segment
   static void sendPanelControl(RfLedSettingActivity activity) {
      // Segment to control code: top 1 sends 2, right 2 sends 4, bottom 3 sends 3, left 4 sends 5;
      // any other value, such as the default 0, sends nothing.
      switch (activity.panelSegment) {
      case 1:
         activity.sendControlRequest(2);
         break;
      case 2:
         activity.sendControlRequest(4);
         break;
      case 3:
         activity.sendControlRequest(3);
         break;
      case 4:
         activity.sendControlRequest(5);
         break;
      }
   }

   /**
    * Set by launch and used for group and LED cycling.
    */
   private static RfLedMainActivity mainActivity;
   CameraSession camera = null;

   List modeButtons;
   private TextView headerName;

   /**
    * Null means the target is a group; otherwise it is one LED, identified by its index.
    */
   static RfLedItem mode;
   boolean customModeEnabled;

   ImageView panel;
   GestureDetector gestureDetector;

   /**
    * sendSceneChange skips a scene equal to this value. With the default of 0, a Day tap (scene 0)
    * sends nothing until currentScene changes.
    */
   int currentScene;
   int selectedSlot;
   /**
    * Holds a value from touchSegment (1 to 4) that sendPanelControl reads.
    */
   int panelSegment;

   /**
    * Left unchanged by launch when an LED target is given, so it keeps its earlier value.
    */
   static RfLedGroup group;

   @Override
   public void onClick(View view) {
      switch(view.getId()) {
      case R.id.rf_led_setting_left:
         // With two groups, left and right both just swap between them. previousMode returns null
         // when the LED is not among the unassigned ones, which turns the screen into a group
         // target.
         if (mode == null) {
            group = mainActivity.otherGroup(group);
         } else {
            mode = mainActivity.previousMode(mode);
         }
         // The header is refreshed before the query, so it shows the new target even if the
         // request is skipped for lack of a session.
         refreshHeader();
         sendCurrentMode();
         break;
      case R.id.rf_led_setting_right:
         if (mode == null) {
            group = mainActivity.otherGroup(group);
         } else {
            mode = mainActivity.nextMode(mode);
         }
         refreshHeader();
         sendCurrentMode();
         break;
      case R.id.rf_led_setting_day:
         // The slot number doubles as the scene number sent.
         selectedSlot = 0;
         sendSceneChange(selectedSlot);
         break;
      case R.id.rf_led_setting_reading:
         selectedSlot = 1;
         sendSceneChange(selectedSlot);
         break;
      case R.id.rf_led_setting_movie:
         selectedSlot = 2;
         sendSceneChange(selectedSlot);
         break;
      case R.id.rf_led_setting_power:
         selectedSlot = 3;
         sendSceneChange(selectedSlot);
         break;
      case R.id.rf_led_setting_night:
         selectedSlot = 4;
         sendSceneChange(selectedSlot);
         break;
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      Bundle bundle = getIntent().getExtras();
      String uuid = bundle.getString("dev_uuid");
      String uid = bundle.getString("dev_uid");
      for (Iterator<CameraSession> iterator = ((List<CameraSession>) MainActivity.cameraList).iterator(); iterator.hasNext(); ) {
         CameraSession session = iterator.next();
         String sessionUuid = session.getUuid();
         String sessionUid = session.getUid();
         if (uuid.equalsIgnoreCase(sessionUuid) && uid.equalsIgnoreCase(sessionUid)) {
            camera = session;
            break;
         }
      }

      setContentView(R.layout.rf_led_setting);

      findViewById(R.id.rf_led_setting_left).setOnClickListener(this);
      findViewById(R.id.rf_led_setting_right).setOnClickListener(this);

      // List positions 0 to 4 match the slot numbers; the custom button is added last, at index 5,
      // and takes touches instead of clicks.
      modeButtons = new ArrayList();
      modeButtons.add((ImageButton) findViewById(R.id.rf_led_setting_day));
      modeButtons.add((ImageButton) findViewById(R.id.rf_led_setting_reading));
      modeButtons.add((ImageButton) findViewById(R.id.rf_led_setting_movie));
      modeButtons.add((ImageButton) findViewById(R.id.rf_led_setting_power));
      modeButtons.add((ImageButton) findViewById(R.id.rf_led_setting_night));

      for (Iterator iterator = modeButtons.iterator(); iterator.hasNext(); ) {
         View view = (View) iterator.next();
         view.setOnClickListener(this);
      }

      gestureDetector = new GestureDetector(this, new RfLedSettingGestureListener(this));
      ImageButton button = (ImageButton) findViewById(R.id.rf_led_setting_custom);
      button.setOnTouchListener(new RfLedSettingTouchListener(this));
      modeButtons.add(button);

      headerName = (TextView) findViewById(R.id.rf_led_setting_header_name);

      // Panel touches are handed to this tap detector through RfLedTouchListener.
      GestureDetector tapGestureDetector = new GestureDetector(this, new RfLedSettingTapGestureListener(this));
      panel = (ImageView) findViewById(R.id.rf_led_setting_panel);
      panel.setOnTouchListener(new RfLedTouchListener(this, tapGestureDetector));

      progressContainer = (ViewGroup) findViewById(R.id.rf_led_setting_progressbar_container);
      progressContainer.setOnTouchListener(new ConsumeTouchListener(this));

      // Needs mode or group to be set already, which launch does.
      refreshHeader();
   }

   static final void launch(RfLedMainActivity mainActivity, String uuid, String uid, RfLedItem mode) {
      RfLedSettingActivity.mode = mode;
      RfLedSettingActivity.mainActivity = mainActivity;

      // The group is captured only for group targets.
      if (RfLedSettingActivity.mode == null) {
         group = RfLedSettingActivity.mainActivity.currentGroup();
      }

      Intent intent = new Intent(mainActivity, RfLedSettingActivity.class);
      intent.putExtra("dev_uuid", uuid);
      intent.putExtra("dev_uid", uid);
      mainActivity.startActivity(intent);
   }

   @Override
   protected void onPause() {
      super.onPause();
      if (camera != null) {
         camera.unregisterIOTCListener(this);
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Re-queries the target each time the screen resumes.
      if (camera != null) {
         camera.registerIOTCListener(this);
         sendCurrentMode();
      }
   }

   private void refreshHeader() {
      if (mode == null) {
         headerName.setText(group.getName());
      } else {
         // a single LED is shown by its 1-based index
         headerName.setText((mode.getLedIndex() + 1) + "");
      }
   }

   /**
    * A group target sends its group id with item 0; an LED target sends 0xFF in the group field
    * and the LED index as the item. The same rule is used by sendSceneChange and
    * sendControlRequest.
    */
   private void sendCurrentMode() {
      if (camera != null) {
         int groupId;
         int modeId;
         if (mode == null) {
            groupId = group.getGroupId();
            modeId = 0;
         } else {
            groupId = 0xFF;
            modeId = mode.getLedIndex();
         }
         addPendingFlag((byte) 1);
         byte[] request = AVIOCTRLDEFs.rf_led_situation_mode_req_t.parseContent(groupId, 5, modeId, 0);
         camera.sendIOCtrl(
               0,
               -16777131,
               request);
      }
   }

   private void sendSceneChange(int scene) {
      // Skipped when the scene equals currentScene or there is no session.
      if (currentScene != scene && camera != null) {
         byte[] request;
         int groupId;
         int itemId;
         if (mode == null) {
            groupId = group.getGroupId();
            itemId = 0;
         } else {
            groupId = 0xFF;
            itemId = mode.getLedIndex();
         }
         addPendingFlag((byte) 2);
         request = AVIOCTRLDEFs.rf_led_situation_mode_req_t.parseContent(groupId, 5, itemId, scene);
         camera.sendIOCtrl(
               0,
               -16777130,
               request);
      }
   }

   /**
    * Bit 4 marks the control request pending.
    */
   final void sendControlRequest(int control) {
      if (camera != null) {
         byte[] request;
         int groupId;
         int itemId;
         if (mode == null) {
            groupId = group.getGroupId();
            itemId = 0;
         } else {
            groupId = 0xFF;
            itemId = mode.getLedIndex();
         }
         addPendingFlag((byte) 4);
         request = AVIOCTRLDEFs.rf_led_control_t.parseContent(
               5,
               itemId,
               control,
               groupId,
               0,
               0,
               0);
         camera.sendIOCtrl(
               0,
               -16777134,
               request);
      }
   }

   /**
    * Splits the view along both diagonals, using only the width, so the height is taken to equal
    * it; mx is the distance from the right edge. With width 100 and a touch at (80, 30): x >= y,
    * and mx = 20 < 30, so the result is 2 (right).
    */
   static int touchSegment(View view, MotionEvent event) {
      int side = view.getWidth();
      float x = event.getX();
      float y = event.getY();
      float mx = side - x;
      if (x >= y) {
         if (mx >= y) {
            // x >= y, mx >= y, top
            return 1;
         }
         // x >= y, mx < y, right
         return 2;
      }
      if (mx >= y) {
         // x < y, mx >= y, left
         return 4;
      }
      // x < y, mx < y, bottom
      return 3;
   }

   /**
    * Other segment values leave the current image unchanged.
    */
   static void setPanelImage(ImageView panel, int segment) {
      switch (segment) {
      case 1:
         panel.setImageResource(R.drawable.rf_led_circular_panel_top);
         break;
      case 2:
         panel.setImageResource(R.drawable.rf_led_circular_panel_right);
         break;
      case 3:
         panel.setImageResource(R.drawable.rf_led_circular_panel_bottom);
         break;
      case 4:
         panel.setImageResource(R.drawable.rf_led_circular_panel_left);
         break;
      }
   }

   /**
    * The pending timeout is removed first, so at most one is queued.
    */
   private void showProgress(boolean show) {
      if (hideProgressTask != null) {
         handler.removeCallbacks(hideProgressTask);
      }
      progressContainer.setVisibility(show? View.VISIBLE : View.GONE);

      if (show) {
         handler.postDelayed(hideProgressTask, 25000L);
      }
   }

   @Override
   public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
   }

   @Override
   public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
   }

   @Override
   public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
         int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
   }

   @Override
   public void receiveIOCtrlData(Camera session, int sessionChannel, int msgType, byte[] msgData) {
      // Only replies from this session pass; each becomes a Message with what = msgType, handled
      // by handler.
      if (camera == session) {
         Bundle bundle = new Bundle();
         bundle.putInt("sessionChannel", sessionChannel);
         bundle.putByteArray("data", msgData);
         Message msg = new Message();
         msg.what = msgType;
         msg.setData(bundle);
         handler.sendMessage(msg);
      }
   }

   @Override
   public void receiveSessionInfo(Camera camera, int resultCode) {
   }

}
