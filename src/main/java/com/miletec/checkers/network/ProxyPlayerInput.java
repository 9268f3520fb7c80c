/*
 * Stands in locally for a player on the other end of a network channel, so the game can drive it
 * like any other player input. A receive chain on one background thread reads each incoming
 * message and turns it into a listener call posted to the thread that built the object. It then
 * schedules the next read. Game events such as ended moves and draw replies are queued on a
 * separate single send thread. Callers must set the callback and freeze before using the
 * game-facing methods, and dispose tears everything down after a delay. An I/O failure in either
 * direction becomes a disconnect report unless one was already heard.
 */
package com.miletec.checkers.network;

import android.os.Handler;

import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.controller.GameRequestChannel;
import com.miletec.checkers.controller.i.GameProcessAdapter;
import com.miletec.checkers.controller.i.PlayerInput;
import com.miletec.checkers.controller.i.PlayerInputListener;
import com.miletec.checkers.controller.i.PlayerMove;
import com.miletec.checkers.controller.i.PlayerMove.GameplayCommand;
import com.miletec.checkers.tools.MutableReference;
import com.miletec.framework.tools.Guard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ProxyPlayerInput extends GameProcessAdapter implements GameRequestChannel, PlayerInput {
	private static final String LOG_TAG = ProxyPlayerInput.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_TAG);
	
	private final Player remotePlayer;
	private final RemotePlayerChannel remotePlayerChannel;
	/**
	 * new Handler() binds to the Looper of the constructing thread, so every posted listener call
	 * runs on that thread; the object must therefore be built on a thread that has a Looper.
	 */
	private final Handler uiThread = new Handler();
	
	/**
	 * Each executor has one thread, so sends leave in submission order and at most one receive
	 * task runs at a time.
	 */
	private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
	private final ExecutorService receiveExecutor = Executors.newSingleThreadExecutor();
	
	/**
	 * Futures of submitted tasks that have not finished. A task removes itself after a successful
	 * send or receive; one that failed with IOException stays until dispose cancels and clears
	 * both lists.
	 */
	private final ArrayList<Future<?>> sendTasks = new ArrayList<Future<?>>(2);
	private final ArrayList<Future<?>> receiveTasks = new ArrayList<Future<?>>(2);
	
	private PlayerInputListener callback;
	
	private final Object disposeLock = new Object();
	
	private boolean disposed = false;
	/**
	 * Once set, the callback is fixed and the game-facing methods become usable.
	 */
	private boolean frozen = false;
	/**
	 * Set on the UI thread once the game tells its listeners of a disconnect, from either side.
	 */
	private boolean disconnected = false;
	
	private final int boardSize;
	
	/**
	 * Listening for the remote player starts at once, before any callback is set; received events
	 * reach the callback only through posted runnables.
	 */
	public ProxyPlayerInput(final Player remotePlayer, final RemotePlayerChannel remotePlayerChannel, final int boardSize) {
		Guard.nonNullArgument(remotePlayer, "remotePlayer");
		Guard.nonNullArgument(remotePlayerChannel, "remotePlayerChannel");
		Guard.check(boardSize > 0, "boardSize is invalid: " + boardSize);
		
		this.remotePlayer = remotePlayer;
		this.remotePlayerChannel = remotePlayerChannel;
		this.boardSize = boardSize;
		
		issueWaitingForRemotePlayer();
	}
	
	public void setCallback(final PlayerInputListener callback) {
		if (frozen)
			throw new IllegalStateException("the object is frozen");
		
		this.callback = callback;
	}
	
	/**
	 * Must follow setCallback with a non-null listener and may succeed only once; a second call
	 * throws.
	 */
	public void freeze() {
		if (frozen)
			throw new IllegalStateException("the object is frozen");
		
		Guard.check(callback != null, "callback has not been set");
		
		frozen = true;
	}
	
	private void sendLocalPlayerMove(final PlayerMove move) {
		throwIfDisposed();
		
		LOG.fine("issuing local player move sending");
		
		final MutableReference<Future<?>> task = new MutableReference<Future<?>>();
		// the task is submitted under the lock so it cannot remove itself before being registered
		synchronized (sendTasks) {
			final Future<?> future = sendExecutor.submit(new Runnable() {
				@Override
				public void run() {
					try {
						LOG.fine("sending move...");
						remotePlayerChannel.sendMove(move);
						
						synchronized (sendTasks) {
							LOG.fine("removing move sending task from the list");
							sendTasks.remove(task.getReference());
						}
					} catch (IOException e) {
						e.printStackTrace();
						notifyConnectionLost();
					}
				}
			});
			
			LOG.fine("adding move sending task to the list");
			task.setReference(future);
			sendTasks.add(future);
		}
	}
	
	/**
	 * Tells the game the remote player is gone, as a received disconnect command does, unless the
	 * game has already heard of a disconnect or this proxy is disposed (closing the channel fails
	 * the pending receive).
	 */
	private void notifyConnectionLost() {
		uiThread.post(new Runnable() {
			@Override
			public void run() {
				if (!disposed && !disconnected) {
					callback.playerDisconnected(ProxyPlayerInput.this);
				}
			}
		});
	}
	
	private void issueWaitingForRemotePlayer() {
		throwIfDisposed();
		
		LOG.fine("issuing remote player move receiving");
		
		final MutableReference<Future<?>> task = new MutableReference<Future<?>>();
		// Registered under the list's lock for the same reason as the send tasks.
		synchronized (receiveTasks) {
			final Future<?> future = receiveExecutor.submit(new Runnable() {
				@Override
				public void run() {
					try {
						// Blocks on the channel until the other side sends a move or a command.
						final PlayerMove remotePlayerMove = remotePlayerChannel.receiveMove();
						
						// Commands map to listener calls and anything else is treated as a board
						// move. Each posted callback rechecks disposed on the UI thread, because
						// dispose may run between reading a message and delivering it.
						switch (remotePlayerMove.getCmd()) {
							case UNEXPECTED_DISCONNECT:
								LOG.fine("other player has disconnected");
								uiThread.post(new Runnable() {
									
									@Override
									public void run() {
										LOG.fine("notifying listener draw has been accepted");
										if (!disposed)
											callback.playerDisconnected(ProxyPlayerInput.this);
									}
								});
								break;
							case ACCEPT_DRAW:
								LOG.fine("draw accept has been received");
								uiThread.post(new Runnable() {
									@Override
									public void run() {
										LOG.fine("notifying listener draw has been accepted");
										if (!disposed)
											callback.playerAcceptedDraw(ProxyPlayerInput.this);
									}
								});
								break;
							case DECLINE_DRAW:
								LOG.fine("draw decline has been received");
								uiThread.post(new Runnable() {
									@Override
									public void run() {
										LOG.fine("notifying listener draw has been declined");
										if (!disposed)
											callback.playerDeclinedDraw(ProxyPlayerInput.this);
									}
								});
								break;
							case REQUEST_DRAW:
								LOG.fine("draw request has been received");
								uiThread.post(new Runnable() {
									@Override
									public void run() {
										LOG.fine("notifying listener remote player is requesting a draw");
										if (!disposed)
											callback.playerRequestsDraw(ProxyPlayerInput.this);
									}
								});
								break;
							default:
								// The move arrives as the other side recorded it; invertPlayer and
								// mirrorCoords, given this board's size (e.g. 8), adapt it before
								// the local game sees it.
								remotePlayerMove.invertPlayer();
								remotePlayerMove.mirrorCoords(boardSize);
								
								LOG.fine("remote player made his move");
								
								uiThread.post(new Runnable() {
									@Override
									public void run() {
										LOG.fine("notifying listener remote player has moved");
										if (!disposed)
											callback.playerMoves(remotePlayerMove);
									}
								});
								break;
						}
						
						synchronized (receiveTasks) {
							LOG.fine("removing move receiving task from the list");
							receiveTasks.remove(task.getReference());
						}
						
						// Schedules the next read from inside the current task; the single receive
						// thread runs it only after this task returns, so reads never overlap. If
						// dispose happened meanwhile, throwIfDisposed throws here and the Future
						// absorbs the exception, which ends the chain.
						issueWaitingForRemotePlayer();
						
					} catch (IOException e) {
						LOG.warning(
								String.valueOf(e.getClass()) + " : " + e.getMessage());
						// A failed read ends the chain, because no further receive is scheduled.
						notifyConnectionLost();
					}
				}
			});
			
			LOG.fine("adding move receiving task to the list");
			task.setReference(future);
			receiveTasks.add(future);
		}
	}
	
	/**
	 * Unlike moves, which carry their own player, commands are written with the remote player as
	 * their sender.
	 */
	private void sendCommand(final GameplayCommand command) {
		throwIfDisposed();
		
		if (LOG.isLoggable(Level.FINE)) {
			LOG.fine("issuing command sending: " + command);
		}
		
		final MutableReference<Future<?>> task = new MutableReference<Future<?>>();
		synchronized (sendTasks) {
			final Future<?> future = sendExecutor.submit(new Runnable() {
				@Override
				public void run() {
					try {
						LOG.fine("sending command...");
						remotePlayerChannel.sendCommand(remotePlayer, command);
						
						synchronized (sendTasks) {
							LOG.fine("removing move sending task from the list");
							sendTasks.remove(task.getReference());
						}
					} catch (IOException e) {
						e.printStackTrace();
						notifyConnectionLost();
					}
				}
			});
			
			LOG.fine("adding move sending task to the list");
			task.setReference(future);
			sendTasks.add(future);
		}
	}
	
	private void throwIfDisposed() {
		synchronized (disposeLock) {
			if (disposed)
				throw new IllegalStateException("this proxy has already been disposed");
		}
	}
	
	private void throwIfNotFrozen() {
		if (!frozen)
			throw new IllegalStateException("this proxy has ton been frozen");
	}
	
	@Override
	public boolean validForUndo() {
		return false;
	}
	
	@Override
	public void gameInterrupted() {
		throwIfNotFrozen();
		throwIfDisposed();
		
		// The other side receives this in its receive switch and reports playerDisconnected to its
		// own listener.
		sendCommand(GameplayCommand.UNEXPECTED_DISCONNECT);
	}
	
	@Override
	public void drawAccepted() {
		throwIfNotFrozen();
		throwIfDisposed();
		
		sendCommand(GameplayCommand.ACCEPT_DRAW);
	}
	
	@Override
	public void drawDeclined() {
		throwIfNotFrozen();
		throwIfDisposed();
		
		sendCommand(GameplayCommand.DECLINE_DRAW);
	}
	
	@Override
	public void requestDraw() {
		throwIfNotFrozen();
		throwIfDisposed();
		
		sendCommand(GameplayCommand.REQUEST_DRAW);
	}
	
	/**
	 * Only validates state: receiving has run since construction, and the listener argument is
	 * ignored in favour of the frozen callback.
	 */
	@Override
	public void activate(PlayerInputListener listener) {
		throwIfNotFrozen();
		throwIfDisposed();
	}
	
	@Override
	public void deactivate() {
		throwIfNotFrozen();
		throwIfDisposed();
	}
	
	@Override
	public void moveEnded(final PlayerMove move) {
		throwIfNotFrozen();
		throwIfDisposed();
		
		if (move == null)
			throw new IllegalArgumentException("'move' must be non-null reference");
		
		// Identity check: a move whose player is the remote player itself is not echoed back over
		// the channel.
		if (remotePlayer != move.getPlayer()) {
			sendLocalPlayerMove(move);
		}
	}
	
	@Override
	public Player getPlayer() {
		return remotePlayer;
	}
	
	@Override
	public void playerDisconnected(final Player player) {
		// The player argument is ignored; a disconnect on either side silences later reports from
		// notifyConnectionLost.
		disconnected = true;
	}

	@Override
	public void dispose() {
		// Repeated calls return here; the flag itself is set at the end, outside the lock.
		synchronized (disposeLock) {
			if (disposed)
				return;
		}
		
		// Teardown runs on a fresh thread after a 4000 ms pause. This gives queued sends, such as
		// a final disconnect command, time to run before tasks are cancelled with interruption. An
		// interrupted sleep simply proceeds.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(4000L);
				} catch (InterruptedException e) {}
					
				synchronized (disposeLock) {
					synchronized (receiveTasks) {
						final int receiveTasksCount = receiveTasks.size();
						for (int receiveIdx = 0; receiveIdx < receiveTasksCount; receiveIdx++) {
							receiveTasks.get(receiveIdx).cancel(true);
						}
						receiveTasks.clear();
					}
					
					synchronized (sendTasks) {
						final int sendTasksCount = sendTasks.size();
						for (int sendIdx = 0; sendIdx < sendTasksCount; sendIdx++) {
							sendTasks.get(sendIdx).cancel(true);
						}
						sendTasks.clear();
					}
					
					sendExecutor.shutdown();
					receiveExecutor.shutdown();
					remotePlayerChannel.close();
				}
			}
		}).start();
		
		// Set right away, so game-facing calls start throwing and posted callbacks are dropped
		// during the 4000 ms delay.
		disposed = true;
	}
}
