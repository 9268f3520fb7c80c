/*
 * Expands a Move into an ordered list of Positions, each with a payload slot kept at the same
 * index. compareTo orders by size in descending order, so sorting puts longer moves first and
 * equal sizes compare as 0.
 */
package com.miletec.checkers.gui.board.render;

import com.miletec.checkers.chessBoard.movesComputer.Move;
import com.miletec.checkers.chessBoard.movesComputer.Position;

import java.util.ArrayList;

final class DetailedMove implements Comparable<DetailedMove>
{
	DetailedMove(Move original, int allocSize)
	{
		this.original = original;
		this.detailed = new ArrayList<Position>(allocSize);
		this.payload = new ArrayList<Object>(allocSize);
	}

	Move getOriginal()
	{
		return original;
	}

	void add(Position point)
	{
		this.detailed.add(point);
		// Adding a null payload keeps the two lists the same length, so every position index is
		// also a payload index.
		this.payload.add(null);
	}

	void setPayload(int index, Object data)
	{
		// The index must come from an earlier add, because only add creates the slot.
		this.payload.set(index, data);
	}

	int size() { return this.detailed.size(); }
	Position get(int index) { return this.detailed.get(index); }
	Object getPayload(int index) { return this.payload.get(index); }

	@Override
	public int compareTo(DetailedMove another)
	{
		if(this.size() == another.size())
			return 0;
		return another.size() < this.size() ? -1 : 1;
	}

	private final ArrayList<Position> detailed;
	private final ArrayList<Object> payload;
	private final Move original;
}
