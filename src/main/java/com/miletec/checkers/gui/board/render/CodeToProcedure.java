/*
 * Adapts a Code1 delegate to a Trove TObjectProcedure; execute always returns true, so a Trove
 * iteration never stops early.
 */
package com.miletec.checkers.gui.board.render;

import com.miletec.framework.tools.delegate.Code1;

import gnu.trove.procedure.TObjectProcedure;

/*package*/ final class CodeToProcedure<T> implements TObjectProcedure<T> 
{
	/*package*/ CodeToProcedure(Code1<T> delegate)
	{
		this.delegate = delegate;
	}

	@Override
	public boolean execute(T object) 
	{
		this.delegate.invoke(object);
		return true;
	}
	
	private Code1<T> delegate;
}
