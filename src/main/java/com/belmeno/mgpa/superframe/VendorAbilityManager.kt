/*
 * Routes vendor ability queries and switch changes either to native functions, for the MTKFRC
 * type, or to ServiceManager for every other type. The Int overloads do the routing, and the enum
 * overloads only unwrap `.type` and `.state` before calling them. Registering a callback first
 * calls native `Initialize(true)` and then hands a listener to VendorAbilityService. That listener
 * turns each ability event into a VendorAbilityStatus, serializes it to JSON and pushes it to the
 * game through native `NotifySuperFrameInfoToGame`.
 */
package com.belmeno.mgpa.superframe

import com.belmeno.mgpa.superframe.cloud.SuperFrameHelper
import com.belmeno.mgpa.superframe.service.ServiceManager
import com.belmeno.mgpa.superframe.service.VendorAbilityService
import com.belmeno.mgpa.toolkit.util.AppUtil

class VendorAbilityManager {

    init {
        AppUtil.getAppContext()
    }

    fun getAbilityState(abilityType: VendorAbilityType) =
        getAbilityState(abilityType.type)

    fun getMFRCLicense(): ByteArray = SuperFrameHelper.getMFRCLicense()

    fun isSupported(abilityType: VendorAbilityType) = isSupported(abilityType.type)

    /**
     * register vendor ability listener for game
     */
    @Deprecated(message = "Use registerCallbackDelegate instead")
    fun registerCallback() {
        // Builds the same listener as `registerCallbackDelegate`, so events reach the game in the
        // same JSON form whichever entry point is used.
        val listener = object : VendorAbilityListener {
            override fun isSupported(ability: VendorAbilityType, status: Int, param: String) {
                try {
                    val abilityStatus = VendorAbilityStatus(ability, VendorAbilityAction.IsSupported)
                    abilityStatus.supported = status
                    abilityStatus.param = param
                    // Any exception from building the JSON or from the native call is printed and
                    // swallowed, so one failed event never propagates back into the service that
                    // invoked the listener.
                    NotifySuperFrameInfoToGame(abilityStatus.toJson())
                }catch (e : Exception){
                    e.printStackTrace()
                }
            }

            override fun switchStateChange(ability: VendorAbilityType, state: Int, param: String) {
                try {
                    val abilityStatus =
                        VendorAbilityStatus(ability, VendorAbilityAction.SwitchStateChange)
                    // A switch-change event carries no support result, so `supported` is fixed at
                    // 0 and only `switchState` and `param` carry the event's data.
                    abilityStatus.supported = 0
                    abilityStatus.switchState = state
                    abilityStatus.param = param
                    NotifySuperFrameInfoToGame(abilityStatus.toJson())
                }catch (e : Exception){
                    e.printStackTrace()
                }
            }
        }
        registerCallback(listener)
    }

    fun registerCallbackDelegate() {
        registerCallback(object : VendorAbilityListener {
            override fun isSupported(ability: VendorAbilityType, status: Int, param: String) {
                try {
                    val abilityStatus = VendorAbilityStatus(ability, VendorAbilityAction.IsSupported)
                    abilityStatus.supported = status
                    abilityStatus.param = param
                    NotifySuperFrameInfoToGame(abilityStatus.toJson())
                }catch (e : Exception){
                    e.printStackTrace()
                }
            }

            override fun switchStateChange(ability: VendorAbilityType, state: Int, param: String) {
                try {
                    val abilityStatus =
                        VendorAbilityStatus(ability, VendorAbilityAction.SwitchStateChange)
                    abilityStatus.supported = 0
                    abilityStatus.switchState = state
                    abilityStatus.param = param
                    NotifySuperFrameInfoToGame(abilityStatus.toJson())
                }catch (e : Exception){
                    e.printStackTrace()
                }
            }

        })
    }

    fun setAbilityState(abilityType: VendorAbilityType, state: SwitchState) =
        setAbilityState(abilityType.type, state.state)

    /**
     * Only MTKFRC has a native render FPS setter, so a call with any other type does nothing and
     * reports nothing.
     */
    fun setRenderFPS(abilityType: Int, fps: Int) {
        if (abilityType == VendorAbilityType.MTKFRC.type) {
            SetRenderFPS(fps)
        }
    }

    fun getAbilityState(abilityType: Int): Int {
        return if (abilityType == VendorAbilityType.MTKFRC.type) {//分辨率适配补帧
            // The native Boolean is mapped onto SwitchState values, so callers get the same Int
            // encoding as the ServiceManager branch returns.
            if (GetMFRCState()) SwitchState.ON.state else SwitchState.OFF.state
        } else {
            ServiceManager.getAbilityState(abilityType)
        }
    }

    fun isSupported(abilityType: Int): Int {
        return if (abilityType == VendorAbilityType.MTKFRC.type) {//分辨率适配补帧
            // The native result is returned unchanged, with no mapping to the ServiceManager
            // encoding.
            IsSupportedMFRC()
        } else {
            ServiceManager.isSupported(abilityType)
        }
    }

    fun setAbilityState(abilityType: Int, state: Int): Int {
        return if (abilityType == VendorAbilityType.MTKFRC.type) {//分辨率适配补帧
            // Only `SwitchState.ON.state` turns the switch on; any other Int, including an unknown
            // one, is passed to native code as false.
            SetMFRCState(state == SwitchState.ON.state)
        } else {
            ServiceManager.setAbilityState(abilityType, state)
        }
    }

    /**
     * `Initialize(true)` runs before the listener is checked, so passing null still initializes
     * the native side and then throws NullPointerException at `!!`.
     */
    fun registerCallback(listener: VendorAbilityListener?) {
        Initialize(true)
        VendorAbilityService.init(listener!!)
    }

    //notify superframe info to game
    external fun NotifySuperFrameInfoToGame(json: String)
    //initialize mtk frc
    external fun Initialize(logable : Boolean)
    //check if device supports mtk frc
    external fun IsSupportedMFRC(): Int
    //check if frc switch open
    external fun GetMFRCState(): Boolean
    //set mtk frc switch
    external fun SetMFRCState(state: Boolean): Int
    //set mtk frc render fps
    external fun SetRenderFPS(fps: Int)

    /**
     * The getter returns a fixed string on every read.
     */
    val versionName: String
        get() = "4.1.0.9"
}
