/*
 * An OrthographicCamera subclass that adds no fields or methods of its own.
 */
package it.ixnolix.allright.utils;

public class GraphicsWrapper extends com.badlogic.gdx.graphics.OrthographicCamera {
}
