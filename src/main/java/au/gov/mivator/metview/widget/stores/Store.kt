/*
 * Caches one Model per widget id in memory and persists it to LocalStorage as Gson JSON under the
 * model's modelName. Subclasses supply the fallback defaultModel and the StoreName that
 * WidgetStore uses to route change notifications to observers.
 */
package au.gov.mivator.metview.widget.stores

import android.content.Context
import com.google.gson.Gson

abstract class Store {
    private val mData: MutableMap<Int, Model> = mutableMapOf()

    fun getState(context: Context, appWidgetId: Int): Model {
        // The state is looked up in memory first, then in the stored JSON, then taken from
        // defaultModel. getValue throws on a missing key, and a null parse is turned into an
        // exception so it also falls back.
        mData[appWidgetId] = try {
            mData.getValue(appWidgetId)
        } catch (e: Exception) {
            try {
                Gson().fromJson(LocalStorage.load(context, appWidgetId, defaultModel.modelName), defaultModel::class.java) ?: throw Exception()
            } catch (e: Exception) {
                defaultModel
            }
        }
        return mData[appWidgetId]!!
    }

    fun setState(
        context: Context,
        appWidgetId: Int,
        newState: Model,
        notify: Boolean = false
    ): Model {
        // Memory and storage are both written before observers are notified, so observers read the
        // new state.
        mData[appWidgetId] = newState
        LocalStorage.save(
            context,
            appWidgetId,
            newState.modelName,
            Gson().toJson(newState)
        )

        if (notify) {
            notifyObservers(context, appWidgetId)
        }

        return newState
    }

    open fun clean(context: Context, appWidgetId: Int) {
        mData.remove(appWidgetId)
        LocalStorage.delete(context, appWidgetId, defaultModel.modelName)
    }

    fun notifyObservers(context: Context, appWidgetId: Int) {
        WidgetStore.notifyObservers(context, appWidgetId, storeName)
    }

    abstract val defaultModel: Model

    abstract val storeName: StoreName
}
