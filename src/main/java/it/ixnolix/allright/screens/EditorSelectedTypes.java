/*
 * A list of object types that begins with the type of the editor screen's selected object, so
 * selectedObject must be set before construction.
 */
package it.ixnolix.allright.screens;

import it.ixnolix.allright.services.LevelObject.ObjectType;

import java.util.ArrayList;

class EditorSelectedTypes extends ArrayList<ObjectType>
{
    final LevelEditorScreen owner;
    EditorSelectedTypes(LevelEditorScreen screen)
    {
        super();
        owner = screen;
        add(owner.selectedObject.objectType);
    }
}
