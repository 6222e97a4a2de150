// Stands in for the support library's NotificationCompat (ProGuard name android.support.v4.app.t):
// its builder, handing the work to the platform's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public final class t {
	public static final class b_2 {
		private static final String CHANNEL_ID = "downloads";

		/** Carries the icon and flags the callers set. */
		public final Notification N = new Notification();
		/** The content intent. */
		public PendingIntent f;
		/** The title. */
		public CharSequence d;
		private final Context context;
		private CharSequence text;
		private int progress;

		public b_2(Context context, byte unused) {
			this.context = context;
			// From API 26 the platform posts only into a channel; creating an existing one again
			// changes nothing.
			if (Build.VERSION.SDK_INT >= 26)
				context.getSystemService(NotificationManager.class).createNotificationChannel(
						new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
		}

		/** Progress out of 100. */
		public void a(int progress) {
			this.progress = progress;
		}

		/** The content text. */
		public void a(CharSequence text) {
			this.text = text;
		}

		public Notification b() {
			Notification.Builder builder = Build.VERSION.SDK_INT >= 26
					? new Notification.Builder(context, CHANNEL_ID)
					: new Notification.Builder(context);
			Notification notification = builder.setSmallIcon(N.icon).setWhen(N.when)
					.setContentTitle(d).setContentText(text).setContentIntent(f)
					.setProgress(100, progress, false).build();
			notification.flags |= N.flags;
			return notification;
		}

		/** The title as the notification shows it. */
		public static CharSequence b(CharSequence text) {
			return text;
		}
	}
}
