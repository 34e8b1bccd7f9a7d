/*
 * Makes the owning PostedTask execute with whatever callback it holds at the moment this runs.
 */
package cn.dallevan.base.task2;

class PostedTaskRunnable implements Runnable {
    final PostedTask owner;

    PostedTaskRunnable(PostedTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.execute(this.owner.callback);
    }
}
