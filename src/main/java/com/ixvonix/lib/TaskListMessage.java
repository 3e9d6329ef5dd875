/*
 * A protocol buffer lite message that holds a repeated list of task items as field 1 and an
 * optional int32 total as field 2, and keeps unknown fields as raw bytes. The stream constructor
 * parses tags into fields, and the Builder merges messages or streams into its own state.
 * buildPartial then copies that state into a new message. The message marks a set total with bit
 * 0x1 of bitField0, while the builder uses bit 0x2 for that and bit 0x1 for a task list it owns
 * and may append to. The serialized size and the initialization result are cached, with -1 meaning
 * not yet computed.
 */
package com.ixvonix.lib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TaskListMessage extends GeneratedMessageLite implements MessageLiteOrBuilder {
  public static final TaskListMessage DEFAULT_INSTANCE = new TaskListMessage();
  /**
   * Each parse builds a new message from the stream, and a parse error carries the partly read
   * message.
   */
  public static AbstractParser PARSER = new AbstractParser() {
    @Override
    public final Object parsePartialFrom(final CodedInputStream in, final ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
      return new TaskListMessage(in, extensionRegistryLite);
    }
  };
  public int bitField0;
  /**
   * Cached isInitialized result: -1 means not computed, 0 means invalid, and 1 means valid.
   */
  public byte memoizedIsInitialized;
  public int memoizedSerializedSize;
  public List<TaskItem> tasks;
  public int total;
  public final ByteString unknownFields;

  static {
    // The default instance has no tasks, a total of -1 and no presence bit, so it serializes to no
    // known-field bytes.
    DEFAULT_INSTANCE.tasks = Collections.emptyList();
    DEFAULT_INSTANCE.total = -1;
  }

  public TaskListMessage() {
    this.memoizedIsInitialized = -1;
    this.memoizedSerializedSize = -1;
    this.unknownFields = ByteString.EMPTY;
  }

  /**
   * Leaves tasks and total unset; buildPartial assigns them right after this constructor returns.
   */
  public TaskListMessage(final GeneratedMessageLite.Builder builder) {
    super(0);
    this.memoizedIsInitialized = -1;
    this.memoizedSerializedSize = -1;
    this.unknownFields = builder.unknownFields;
  }

  public TaskListMessage(final CodedInputStream in, final ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
    this.memoizedIsInitialized = -1;
    this.memoizedSerializedSize = -1;
    this.tasks = Collections.emptyList();
    this.total = -1;
    // Any tag the loop does not recognise is copied into this buffer and becomes unknownFields, so
    // it survives re-serialization.
    final ByteString.Output unknownFieldsOutput = new ByteString.Output();
    final CodedOutputStream unknownFieldsStream = CodedOutputStream.newInstance(unknownFieldsOutput, 1);
    boolean done = false;
    int mutableBits = 0;
    try {
      while (!done) {
        try {
          // readTag returns 0 at the end of input, which ends the loop.
          final int tag = in.readTag();
          if (tag != 0) {
            // Tag 10 is field 1 with the length-delimited wire type (1 shifted left 3, plus 2);
            // tag 16 is field 2 as a varint (2 shifted left 3, plus 0).
            if (tag == 10) {
              // The shared empty list is replaced by a fresh ArrayList on the first task, so the
              // shared list is never mutated.
              if ((mutableBits & 0x1) != 0x1) {
                this.tasks = new ArrayList<TaskItem>();
                mutableBits |= 0x1;
              }
              ((List) this.tasks).add(in.readMessage(TaskItem.PARSER, extensionRegistryLite));
              continue;
            }
            if (tag == 16) {
              this.bitField0 |= 0x1;
              this.total = in.readInt32();
              continue;
            }
            // skipField returns false for an end-group tag, which also ends parsing.
            if (in.skipField(tag, unknownFieldsStream)) {
              continue;
            }
          }
          done = true;
        }
        catch (InvalidProtocolBufferException ex) {
          // The partly filled message is attached so that a caller can still merge what was read.
          ex.unfinishedMessage = this;
          throw ex;
        }
        catch (IOException cause) {
          final InvalidProtocolBufferException ex = new InvalidProtocolBufferException(cause.getMessage());
          ex.unfinishedMessage = this;
          throw ex;
        }
      }
    }
    finally {
      // This runs even when parsing fails, so the list is made read-only in every case and
      // unknownFields is always assigned.
      if ((mutableBits & 0x1) == 0x1) {
        this.tasks = Collections.unmodifiableList(this.tasks);
      }
      try {
        unknownFieldsStream.flush();
      }
      catch (IOException ignored) {
      }
      finally {
        this.unknownFields = unknownFieldsOutput.toByteString();
      }
    }
  }

  public static Builder newBuilder(final TaskListMessage taskListMessage) {
    final Builder builder = new Builder();
    builder.mergeFrom(taskListMessage);
    return builder;
  }

  public final Builder newBuilderForThis() {
    return newBuilder(this);
  }

  @Override
  public final MessageLite.Builder newBuilderForType() {
    return new Builder();
  }

  @Override
  public final MessageLite.Builder toBuilder() {
    return newBuilder(this);
  }

  @Override
  public final int getSerializedSize() {
    // The sum is computed once and cached. Two tasks whose bodies are 5 bytes each cost 7 bytes
    // apiece with the tag and length, and a total of 3 costs 2 bytes, which gives 16 plus the
    // unknown bytes.
    final int memoizedSerializedSize = this.memoizedSerializedSize;
    if (memoizedSerializedSize != -1) {
      return memoizedSerializedSize;
    }
    int i = 0;
    for (int j = 0; j < this.tasks.size(); ++j) {
      i += CodedOutputStream.computeMessageSize(1, this.tasks.get(j));
    }
    int n = i;
    if ((this.bitField0 & 0x1) == 0x1) {
      n = i + CodedOutputStream.computeInt32Size(2, this.total);
    }
    return this.memoizedSerializedSize = n + this.unknownFields.size();
  }

  @Override
  public final boolean isInitialized() {
    final byte memoizedIsInitialized = this.memoizedIsInitialized;
    if (memoizedIsInitialized == 1) {
      return true;
    }
    if (memoizedIsInitialized == 0) {
      return false;
    }
    // The message is valid only if every task is valid, and the first invalid task caches 0 and
    // ends the scan.
    for (int i = 0; i < this.tasks.size(); ++i) {
      if (!this.tasks.get(i).isInitialized()) {
        this.memoizedIsInitialized = 0;
        return false;
      }
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public final void writeTo(final CodedOutputStream codedOutputStream) throws IOException {
    // Fills the size cache before anything is written.
    this.getSerializedSize();
    for (int i = 0; i < this.tasks.size(); ++i) {
      codedOutputStream.writeMessage(1, this.tasks.get(i));
    }
    if ((this.bitField0 & 0x1) == 0x1) {
      codedOutputStream.writeInt32(2, this.total);
    }
    // Unknown fields are written last, after the known fields, in their original byte form.
    codedOutputStream.writeRawBytes(this.unknownFields);
  }

  public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public int bitField0;
    public List<TaskItem> tasks;
    public int total;

    public Builder() {
      this.tasks = Collections.emptyList();
      this.total = -1;
    }

    @Override
    public final MessageLite.Builder mergeFrom(final CodedInputStream in, final ExtensionRegistryLite extensionRegistryLite) throws IOException {
      this.mergeFromStream(in, extensionRegistryLite);
      return this;
    }

    @Override
    public final MessageLite build() {
      final TaskListMessage buildPartial = this.buildPartial();
      // build rejects a result that isInitialized reports as incomplete, while buildPartial never
      // checks.
      if (buildPartial.isInitialized()) {
        return (MessageLite)buildPartial;
      }
      throw new UninitializedMessageException();
    }

    @Override
    public final AbstractMessageLite.Builder mergeFromCodedInput(final CodedInputStream in, final ExtensionRegistryLite extensionRegistryLite) throws IOException {
      this.mergeFromStream(in, extensionRegistryLite);
      return this;
    }

    public final TaskListMessage buildPartial() {
      final TaskListMessage taskListMessage = new TaskListMessage(this);
      final int bitField0 = this.bitField0;
      if ((bitField0 & 0x1) == 0x1) {
        // An owned list is made read-only and passed to the message, and clearing bit 0x1 makes a
        // later append copy it first.
        this.tasks = Collections.unmodifiableList(this.tasks);
        this.bitField0 &= 0xFFFFFFFE;
      }
      taskListMessage.tasks = this.tasks;
      int n = 0;
      // Builder bit 0x2, which records that total was set, becomes message bit 0x1. total itself
      // is always copied and stays -1 when it was never set.
      if ((bitField0 & 0x2) == 0x2) {
        n = 1;
      }
      taskListMessage.total = this.total;
      taskListMessage.bitField0 = n;
      return taskListMessage;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
      final Builder builder = new Builder();
      // Builds a partial message from this builder and merges it into a fresh builder, which also
      // makes this builder's own task list read-only.
      builder.mergeFrom(this.buildPartial());
      return builder;
    }

    @Override
    public final GeneratedMessageLite.Builder cloneBuilder() {
      final Builder builder = new Builder();
      builder.mergeFrom(this.buildPartial());
      return builder;
    }

    @Override
    public final GeneratedMessageLite.Builder mergeFrom(final GeneratedMessageLite message) {
      this.mergeFrom((TaskListMessage) message);
      return this;
    }

    public final void mergeFrom(final TaskListMessage taskListMessage) {
      // Merging the default instance changes nothing, unknown fields included.
      if (taskListMessage == TaskListMessage.DEFAULT_INSTANCE) {
        return;
      }
      if (!taskListMessage.tasks.isEmpty()) {
        // An empty builder list simply shares the source's read-only list, and clearing bit 0x1
        // means a later append copies it into a new ArrayList first.
        if (this.tasks.isEmpty()) {
          this.tasks = taskListMessage.tasks;
          this.bitField0 &= 0xFFFFFFFE;
        }
        else {
          if ((this.bitField0 & 0x1) != 0x1) {
            this.tasks = new ArrayList<TaskItem>(this.tasks);
            this.bitField0 |= 0x1;
          }
          this.tasks.addAll(taskListMessage.tasks);
        }
      }
      // total is copied only when the source has it set, so a source without it leaves the
      // builder's value unchanged.
      if ((taskListMessage.bitField0 & 0x1) == 0x1) {
        this.bitField0 |= 0x2;
        this.total = taskListMessage.total;
      }
      // Unknown bytes accumulate in merge order across repeated merges.
      this.unknownFields = this.unknownFields.concat(taskListMessage.unknownFields);
    }

    public final void mergeFromStream(final CodedInputStream in, final ExtensionRegistryLite extensionRegistryLite) throws IOException {
      TaskListMessage taskListMessage = null;
      try {
        TaskListMessage.PARSER.getClass();
        taskListMessage = new TaskListMessage(in, extensionRegistryLite);
      }
      catch (InvalidProtocolBufferException ex) {
        // On a parse error the partly read message is still merged by the finally block before the
        // error propagates.
        taskListMessage = (TaskListMessage)ex.unfinishedMessage;
        throw ex;
      }
      finally {
        // The message is null when the constructor threw something other than
        // InvalidProtocolBufferException, and then nothing is merged.
        if (taskListMessage != null) {
          this.mergeFrom(taskListMessage);
        }
      }
    }
  }
}
