package handlers

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.quanoro.application.service.IncognitoService

/**
 * Handler on the service's background thread that receives each start ID of IncognitoService.
 */
class ServiceHandler(private val service: IncognitoService, looper: Looper) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        Log.d(service.channelId, "start ${msg.arg1} handled")
    }
}
