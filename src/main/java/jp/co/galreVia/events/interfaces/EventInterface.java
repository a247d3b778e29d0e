/*
 * Contract for types that name the ControllerEnum controller responsible for them.
 */
package jp.co.galreVia.events.interfaces;

import jp.co.galreVia.controller.ControllerEnum;

public interface EventInterface {

    public ControllerEnum getControllerEnum();

}
