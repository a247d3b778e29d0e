package jp.co.galreVia.events;

import jp.co.galreVia.controller.ControllerEnum;
import jp.co.galreVia.events.interfaces.EventInterface;

/**
 * Each constant maps an event to the controller that handles it. Several events share one
 * controller, so the mapping is many-to-one. Every new constant needs its own getControllerEnum
 * body, because the enum leaves the interface method unimplemented.
 */
public enum EventEnum implements EventInterface {

    /**
     * ENUM mapping with the automatic load event
     */
    MENU_CONTROLLER {
        @Override
        public ControllerEnum getControllerEnum() {
            return ControllerEnum.MENU_CONTROLLER;
        }
    },

    /**
     * DRAG_START ENUM mapping with the DRAG_START event invoked when drag&drop
     * event is triggered
     */
    DRAG_START {
        @Override
        public ControllerEnum getControllerEnum() {
            // DRAG_START goes to the menu controller, while the drop events below go to the home
            // or LAN controller.
            return ControllerEnum.MENU_CONTROLLER;
        }
    },

    /**
     * REMOTE_MANAGER_LAN_CONTROLLER ENUM mapping with the
     * REMOTE_MANAGER_LAN_CONTROLLER controller when remote manager LAN screen is
     * invoked
     */
    REMOTE_MANAGER_LAN_CONTROLLER {
        @Override
        public ControllerEnum getControllerEnum() {
            return ControllerEnum.REMOTE_MANAGER_LAN_CONTROLLER;
        }
    },

    /**
     * DRAG_DROP ENUM mapping with the DRAG_DROP controller when drag&drop
     * action is completed
     */
    DRAG_DROP {
        @Override
        public ControllerEnum getControllerEnum() {
            // A drop on the home screen is handled by the home controller; DRAG_DROP_LAN sends LAN
            // drops to the LAN controller.
            return ControllerEnum.REMOTE_MANAGER_HOME_CONTROLLER;
        }
    },

    /**
     * DRAG_DROP_LAN ENUM mapping with the DRAG_DROP_LAN controller when
     * drag&drop action is completed
     */
    DRAG_DROP_LAN {
        @Override
        public ControllerEnum getControllerEnum() {
            return ControllerEnum.REMOTE_MANAGER_LAN_CONTROLLER;
        }
    },

    /**
     * NETWORK_SETTING_CONTROLLER ENUM mapping with the NETWORK_SETTING
     * controller when network configuration is detected or opened
     */
    NETWORK_SETTING_CONTROLLER {
        @Override
        public ControllerEnum getControllerEnum() {
            return ControllerEnum.NETWORK_SETTING_CONTROLLER;
        }
    },

    /**
     * ADD_LAN_DEVICE ENUM mapping with the ADD_LAN_DEVICE controller when
     * LAN device is detected single or multiple
     */
    ADD_LAN_DEVICE {
        @Override
        public ControllerEnum getControllerEnum() {
            // Adding a LAN device is routed to the network setting controller, not the LAN
            // controller.
            return ControllerEnum.NETWORK_SETTING_CONTROLLER;
        }
    },

    /**
     * HOME_DEVICE ENUM mapping with the HOME_DEVICE controller when device is
     * detected on home screen
     */
    HOME_DEVICE {
        @Override
        public ControllerEnum getControllerEnum() {
            return ControllerEnum.REMOTE_MANAGER_HOME_CONTROLLER;
        }
    },

    /**
     * RESERVATION ENUM mapping with the RESERVATION controller when reservation
     * is done
     */
    RESERVATION {
        @Override
        public ControllerEnum getControllerEnum() {
            return ControllerEnum.RESERVATION_CONTROLLER;
        }
    },

    /**
     * EXPORT_RESERVATION ENUM mapping with the EXPORT_RESERVATION controller
     * when reservation export is done
     */
    EXPORT_RESERVATION {
        @Override
        public ControllerEnum getControllerEnum() {
            return ControllerEnum.RESERVATION_CONTROLLER;
        }
    },

    /**
     * LAN_DEVICE ENUM mapping with the LAN_DEVICE controller when LAN device
     * propertys is invoked
     */
    LAN_DEVICE {
        @Override
        public ControllerEnum getControllerEnum() {
            return ControllerEnum.REMOTE_MANAGER_LAN_CONTROLLER;
        }
    },

    /**
     * EXPORT_LAN ENUM mapping with the EXPORT_LAN controller when remote
     * manager LAN screen is exported
     */
    EXPORT_LAN {
        @Override
        public ControllerEnum getControllerEnum() {
            return ControllerEnum.REMOTE_MANAGER_LAN_CONTROLLER;
        }
    },

    /**
     * ENABLE_PASTE_LAN ENUM mapping with the ENABLE_PASTE_LAN controller to
     * paste files from home screen to lan
     */
    ENABLE_PASTE_LAN {
        @Override
        public ControllerEnum getControllerEnum() {
            return ControllerEnum.REMOTE_MANAGER_LAN_CONTROLLER;
        }
    },

    /**
     * Pane ENUM mapping with the Pane controller when file copy/linkFile start
     * is done from home screen
     */
    Pane {
        // The constant keeps its mixed-case name, so any lookup by name, such as valueOf, must use
        // "Pane" exactly.
        @Override
        public ControllerEnum getControllerEnum() {
            return ControllerEnum.REMOTE_MANAGER_HOME_CONTROLLER;
        }
    },

    /**
     * REMOTE_MANAGER_HOME_CONTROLLER ENUM mapping with the
     * REMOTE_MANAGER_HOME_CONTROLLER controller when home screen is opened wit
     * remote manager
     */
    REMOTE_MANAGER_HOME_CONTROLLER {
        @Override
        public ControllerEnum getControllerEnum() {
            return ControllerEnum.REMOTE_MANAGER_HOME_CONTROLLER;
        }
    },

    /**
     * ENUM mapping with the enable copy event on home screen from lan
     */
    ENABLE_PASTE_HOME {
        @Override
        public ControllerEnum getControllerEnum() {
            return ControllerEnum.REMOTE_MANAGER_HOME_CONTROLLER;
        }
    },

    /**
     * EXPORT_HOME ENUM mapping with the EXPORT_HOME controller when home screen
     * is exported from file menu
     */
    EXPORT_HOME {
        @Override
        public ControllerEnum getControllerEnum() {
            return ControllerEnum.REMOTE_MANAGER_HOME_CONTROLLER;
        }
    },

    /**
     * ENUM mapping with the event to load all the stic device available with pc
     */
    LOAD_ALL_STICK_PC_EVENT {
        @Override
        public ControllerEnum getControllerEnum() {
            // Loading stick devices is handled by the LAN controller, not the home controller.
            return ControllerEnum.REMOTE_MANAGER_LAN_CONTROLLER;
        }
    },

    /**
     * ENUM mapping with the event used to load the reservation history in
     * remoteManager screen
     */
    LOAD_RESERVATION_HISTORY {
        @Override
        public ControllerEnum getControllerEnum() {
            return ControllerEnum.RESERVATION_CONTROLLER;
        }
    },
    /**
	 * ENUM mapping with the event used to check the existing new devices in the custom dialog
	 */
	CHECK_EXISTING_OTHER_DEVICES {
	    @Override
	    public ControllerEnum getControllerEnum() {
	        // Checking other devices from the dialog is handled by the home controller.
	        return ControllerEnum.REMOTE_MANAGER_HOME_CONTROLLER;
	    }
	}

}
