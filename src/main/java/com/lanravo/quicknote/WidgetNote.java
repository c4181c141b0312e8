/*
 * Widget provider that redraws each updated widget from the note saved for it, and drops the saved
 * mapping of each deleted widget. A widget that has no mapping yields -1, which updateWidget
 * ignores, so that widget is not redrawn.
 */
package com.lanravo.quicknote;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.util.Log;

public class WidgetNote extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.d("WidgetNote", "onUpdate");
		final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            WidgetConfig.updateWidget(context, appWidgetId, WidgetConfig.getNoteIdForWidget(context, appWidgetId));
        }
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Log.d("WidgetNote", "onDeleted");
		final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            WidgetConfig.deleteWidgetMapping(context, appWidgetId);
        }
	}
}
