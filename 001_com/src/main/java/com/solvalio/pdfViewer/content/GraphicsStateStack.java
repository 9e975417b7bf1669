/*
 * Keeps the current GraphicsState plus a stack of saved clones. save pushes a copy of current,
 * restore pops it back, and a restore with nothing saved resets to a fresh default state instead
 * of failing.
 */
package com.solvalio.pdfViewer.content;

import java.util.Stack;

public class GraphicsStateStack
{
    private Stack states;
    private GraphicsState current;

    public GraphicsStateStack()
    {
        states = new Stack();
        current = new GraphicsState();
    }

    public void save()
    {
        states.push(current.clone());
    }

    public void restore()
    {
        if (states.size() > 0)
        {
            current = (GraphicsState)states.pop();
        }
        else
        {
            current = new GraphicsState();
        }
    }

    public GraphicsState getCurrent()
    {
        return current;
    }
}
